/*
 * Fetches location lists from the site's admin-ajax endpoint at four nested levels, pv, ap, tb and
 * vl. Each request sends the codes chosen at the levels above it. A caller builds one instance
 * with a ResLocation listener and calls the findLocation overload whose argument count picks the
 * level. It gets that level's Subscribe callback at once, then its Success or Unuccess callback on
 * the main thread. Each level has its own CompositeDisposable, so clearing one level cancels only
 * that level's requests, while the Retrofit service built in the constructor serves all four.
 */
package prirelor.gsocial.com.gsocial.CUSTOM_VIEWS;

import android.content.Context;

import prirelor.gsocial.com.gsocial.core.Client;
import prirelor.gsocial.com.gsocial.core._config;
import prirelor.gsocial.com.gsocial.models.LocationModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ApiGetLocation {
    private final Context mContext;
    private Retrofit retrofit;
    private GetLocationView viewLocation;
    /**
     * Receives every callback; it is fixed at construction, so all four levels report to the same
     * listener.
     */
    private final ResLocation view;
    private final String uri = new _config().getUri();
    /**
     * One container per level, filled in doOnSubscribe. A finished request stays in its container
     * until that level is cleared, so size() counts requests started since the last clear, not
     * only running ones.
     */
    private final CompositeDisposable compositeDisposablePv = new CompositeDisposable();
    private final CompositeDisposable compositeDisposableAp = new CompositeDisposable();
    private final CompositeDisposable compositeDisposableTb = new CompositeDisposable();
    private final CompositeDisposable compositeDisposableVl = new CompositeDisposable();
    private ArrayList<LocationModel> LOCAATION_MODEL;
    /**
     * For each level, Subscribe is called on the thread that called findLocation before the
     * request goes out. At most one of Success or Unuccess follows on the main thread, and neither
     * comes if the level is cleared first.
     */
    public interface ResLocation{
        void OnPvSubscribe(@NonNull Disposable d);
        void OnPvSuccess(ArrayList<LocationModel> locations);
        void OnPvUnuccess(@NonNull Throwable e);
        void OnApSubscribe(@NonNull Disposable d);
        void OnApSuccess(ArrayList<LocationModel> locations);
        void OnApUnuccess(@NonNull Throwable e);
        void OnTbSubscribe(@NonNull Disposable d);
        void OnTbSuccess(ArrayList<LocationModel> locations);
        void OnTbUnuccess(@NonNull Throwable e);
        void OnVlSubscribe(@NonNull Disposable d);
        void OnVlSuccess(ArrayList<LocationModel> locations);
        void OnVlUnuccess(@NonNull Throwable e);
    }

    private String ap_code;
    private String pv_code;
    private String tb_code;
    private String vl_code;

    /**
     * The Gson converter turns the JSON body into ArrayList<LocationModel>, and the RxJava2 call
     * adapter lets the service methods return Observables that send the request only when
     * subscribed.
     */
    public ApiGetLocation(Context c, ResLocation locations) {
        this.view = locations;
        this.mContext = c;

        // Retrofit's builder throws if the base URL does not end in '/', and the relative path in
        // GetLocationView is resolved against it.
        retrofit = new Retrofit.Builder()
                .baseUrl(uri)
                .client(new Client(mContext).createClientCookieNoHeader())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        viewLocation = retrofit.create(GetLocationView.class);
    }

    /**
     * Level pv sends only the action; results go to OnPvSuccess or OnPvUnuccess.
     */
    public void findLocation(String action){
        getPv(action);
    }

    public void findLocation(String action, String pv_code) {
        getAp(action,pv_code);
    }

    /**
     * Level tb: findLocation("a", "10", "20") requests
     * wp-admin/admin-ajax.php?action=a&pv_code=10&ap_code=20 and reports through OnTbSubscribe,
     * then OnTbSuccess or OnTbUnuccess.
     */
    public void findLocation(String action, String pv_code, String ap_code) {
        getTb(action,pv_code,ap_code);
    }

    /**
     * Level vl sends the action plus all three parent codes and reports through the OnVl
     * callbacks.
     */
    public void findLocation(String action, String pv_code, String ap_code, String tb_code) {
        getVl(action,pv_code,ap_code,tb_code);
    }

    /**
     * This acts only once a request of this level has been added. clear() cancels every one
     * still running and leaves the container usable for later requests.
     */
    public void clearDisposablePv() {
        if (compositeDisposablePv.size() > 0) {
            compositeDisposablePv.clear();
        }
    }

    /**
     * Works like clearDisposablePv for level ap; requests of other levels keep running.
     */
    public void clearDisposableAp() {
        if (compositeDisposableAp.size() > 0) {
            compositeDisposableAp.clear();
        }
    }

    public void clearDisposableTb() {
        if (compositeDisposableTb.size() > 0) {
            compositeDisposableTb.clear();
        }
    }

    public void clearDisposableVl() {
        if (compositeDisposableVl.size() > 0) {
            compositeDisposableVl.clear();
        }
    }

    /**
     * All four overloads hit the same path; the number of codes passed decides which query
     * parameters appear.
     */
    public interface GetLocationView {
        @GET("wp-admin/admin-ajax.php")
        Observable<ArrayList<LocationModel>> getLocation(@Query("action") String action);
        @GET("wp-admin/admin-ajax.php")
        Observable<ArrayList<LocationModel>> getLocation(@Query("action") String action, @Query("pv_code") String pv_code);
        @GET("wp-admin/admin-ajax.php")
        Observable<ArrayList<LocationModel>> getLocation(@Query("action") String action, @Query("pv_code") String pv_code, @Query("ap_code") String ap_code);
        @GET("wp-admin/admin-ajax.php")
        Observable<ArrayList<LocationModel>> getLocation(@Query("action") String action, @Query("pv_code") String pv_code, @Query("ap_code") String ap_code, @Query("tb_code") String tb_code);
    }

    private void getPv(String action) {
        // Creating the Observable sends nothing; the request starts at subscribe below.
        Observable<ArrayList<LocationModel>> pv = viewLocation.getLocation(action);
        // subscribeOn moves the HTTP call to an io thread. observeOn puts doOnNext and doOnError,
        // which follow it, on the main thread, so the listener may touch views.
        pv.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ArrayList<LocationModel>>() {
                    @Override
                    public void accept(ArrayList<LocationModel> locations) throws Exception {
                        view.OnPvSuccess(locations);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Covers network failures, non-2xx responses and JSON that Gson can't map
                        // to the list. The error then ends at this chain's observer.
                        view.OnPvUnuccess(throwable);
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Runs synchronously inside subscribe on the caller's thread, before any result.
                // The disposable is stored before the listener hears of it, so clearDisposablePv
                // called from OnPvSubscribe already finds it.
                compositeDisposablePv.add(disposable);
                view.OnPvSubscribe(disposable);
            }
        }).subscribe(new Observer<ArrayList<LocationModel>>() {
            // Results reach the listener only through the doOn callbacks above. Because this
            // observer handles onError, even by doing nothing, errors are not passed on to
            // RxJava's global error handler.
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull ArrayList<LocationModel> locationModels) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getAp(String action, String pv_code) {
        // Same pipeline as getPv, with pv_code added to the query and results reported through the
        // OnAp callbacks.
        Observable<ArrayList<LocationModel>> ap = viewLocation.getLocation(action, pv_code);
        ap.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ArrayList<LocationModel>>() {
                    @Override
                    public void accept(ArrayList<LocationModel> locationModels) throws Exception {
                        view.OnApSuccess(locationModels);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.OnApUnuccess(throwable);
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Kept in the ap container, so clearDisposableAp cancels only this level.
                compositeDisposableAp.add(disposable);
                view.OnApSubscribe(disposable);
            }
        }).subscribe(new Observer<ArrayList<LocationModel>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull ArrayList<LocationModel> locationModels) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getTb(String action, String pv_code, String ap_code) {
        // Same pipeline with pv_code and ap_code, reporting through the OnTb callbacks.
        Observable<ArrayList<LocationModel>> tb = viewLocation.getLocation(action, pv_code, ap_code);
        tb.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ArrayList<LocationModel>>() {
                    @Override
                    public void accept(ArrayList<LocationModel> locationModels) throws Exception {
                        view.OnTbSuccess(locationModels);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.OnTbUnuccess(throwable);
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Kept in the tb container for clearDisposableTb.
                compositeDisposableTb.add(disposable);
                view.OnTbSubscribe(disposable);
            }
        }).subscribe(new Observer<ArrayList<LocationModel>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull ArrayList<LocationModel> locationModels) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getVl(String action, String pv_code, String ap_code, String tb_code) {
        // Same pipeline with all three parent codes, reporting through the OnVl callbacks.
        Observable<ArrayList<LocationModel>> vl = viewLocation.getLocation(action, pv_code, ap_code, tb_code);
        vl.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ArrayList<LocationModel>>() {
                    @Override
                    public void accept(ArrayList<LocationModel> locationModels) throws Exception {
                        view.OnVlSuccess(locationModels);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.OnVlUnuccess(throwable);
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Kept in the vl container for clearDisposableVl.
                compositeDisposableVl.add(disposable);
                view.OnVlSubscribe(disposable);
            }
        }).subscribe(new Observer<ArrayList<LocationModel>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull ArrayList<LocationModel> locationModels) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
