/*
 * Runs as a broadcast receiver that, when Wi-Fi or mobile data is active, pushes locally stored
 * Apprize rows that are not yet synced to the server. onReceive builds a Retrofit client and a
 * DatabaseHelper on each broadcast, turns each unsynced row into an ApprizeModel, and either
 * uploads the row's image to Firebase Storage first or posts the row directly. saveSyncApprize
 * posts through Retrofit's RxJava adapter; when a response arrives it marks the row synced and
 * sends DATA_SAVED_BROADCAST. The upload and post paths read the context, retrofit and db fields
 * set in onReceive, so onReceive must run before them, and every post's subscription is collected
 * for clearDispo to cancel.
 */
package prirelor.gsocial.com.gsocial.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import prirelor.gsocial.com.gsocial.ApprizeCreate;
import prirelor.gsocial.com.gsocial.apprize_list;
import prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.DatabaseHelper;
import prirelor.gsocial.com.gsocial.models.ApprizeModel;
import prirelor.gsocial.com.gsocial.models.GsNews;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

import static prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.GsApprizeAdapterRecyController.NAME_SYNCED_WITH_SERVER;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkStateChecker extends BroadcastReceiver {

    private Context context;

    private Disposable _d = null;

    private DatabaseHelper db;

    private Retrofit retrofit;

    /**
     * Reassigned on every post, but each subscription is built from the value just assigned, so a
     * later post replacing it does not affect one already running.
     */
    private ApprizeCreate.ApprizeView apprize;

    private Observable<GsNews> gsApprize;

    /**
     * Gets each post's subscription in doOnSubscribe, so clearDispo can cancel posts that are
     * still waiting for a response.
     */
    private CompositeDisposable dis = new CompositeDisposable();

    /**
     * Base URL for every Retrofit instance this receiver builds, read once when the receiver
     * object is created.
     */
    private final String uri = new _config().getUri();


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Rebuilt on every broadcast. The RxJava2 adapter lets ApprizeView return an Observable,
        // and the Gson converter parses each response into GsNews.
        retrofit = new Retrofit.Builder()
                .baseUrl(uri)
                .client(new Client(context).createClientCookieWithToken())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        db = new DatabaseHelper(context);

        //getting the status of the network
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network and leads to the Toast in the else branch; other
        // network types with a non-null result fall through and do nothing.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        //if there is a network
        if (activeNetwork != null) {
            //if connected to wifi or mobile data plan
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {


                // read Apprize rows which are not synced yet
                Cursor cursor = db.getUnsyncedApprize();
                // if cursor has some data
                if (cursor.moveToFirst()) {

                    // A do-while is used because moveToFirst has already placed the cursor on a
                    // valid row, so the first row must be read before moveToNext is called.
                    do {
                        Toast.makeText(context,"กำลังซิงค์ข้อมูล",Toast.LENGTH_LONG).show();

                         // Only title, content, the four codes, _lan, _lng and the image path come
                         // from the row. The action is "insert_Apprize", the user id is empty, the
                         // status is "publish", and name, email and tel are "-".
                         ApprizeModel aprModel = new ApprizeModel("insert_Apprize",""
                         , cursor.getString(cursor.getColumnIndex(DatabaseHelper.getColumnTitle()))
                         , cursor.getString(cursor.getColumnIndex(DatabaseHelper.getColumnContent()))
                         , "publish"
                         , cursor.getString(cursor.getColumnIndex(DatabaseHelper.getColumnPvCode()))
                         , cursor.getString(cursor.getColumnIndex(DatabaseHelper.getColumnApCode()))
                         , cursor.getString(cursor.getColumnIndex(DatabaseHelper.getColumnTbCode()))
                         , cursor.getString(cursor.getColumnIndex(DatabaseHelper.getColumnVlCode()))
                         , cursor.getString(cursor.getColumnIndex(DatabaseHelper.getColumnLan()))
                         , cursor.getString(cursor.getColumnIndex(DatabaseHelper.getColumnLng()))
                         , cursor.getString(cursor.getColumnIndex(DatabaseHelper.getColumnImg()) )
                         , "-"
                         , "-"
                         , "-");

                        // For a row with an image path, the upload runs first, and the row is
                        // posted from the upload callback whether the upload succeeds or fails.
                        // Each row's model goes with its own upload and post, as the callbacks
                        // run after the loop has moved on.
                        Uri imgUri = Uri.parse(aprModel.getGsocial_apprize_image_uri());
                        if(imgUri != null)
                        {
                         // The row id is copied out as an int now because the cursor is closed
                         // below, long before the upload or post callbacks run.
                         uploadFromFile(aprModel, imgUri, cursor.getInt(cursor.getColumnIndex(DatabaseHelper.getColumnId())));

                        }else{
                            saveSyncApprize(aprModel, false, cursor.getInt(cursor.getColumnIndex(DatabaseHelper.getColumnId())));

                        }


                    } while (cursor.moveToNext());
                }
                // Closing here is possible because the pending uploads and posts hold only values
                // already copied out of the cursor.
                cursor.close();

            }
        }else{
            Toast.makeText(context,"กรุณาเชื่อมต่อ อินเทอร์เน็ต",Toast.LENGTH_LONG).show();

        }


    }



  /**
   * Uploads the file in a new folder of its own, under its last path segment. On success the
   * row's model gets the download URL as its image URI. On failure or exception the row is
   * posted with its original URI.
   */
  private void uploadFromFile(final ApprizeModel aprModel, Uri _file,final int id)
    {

        try {

            // Every image goes under this one fixed folder at the storage root.
            final StorageReference folderRef = FirebaseStorage.getInstance().getReference().child("308113");
            // The random UUID folder keeps two rows whose files share a last path segment, such as
            // two photo.jpg files, from writing to the same object.
            final StorageReference imageRef = folderRef.child(UUID.randomUUID().toString()).child(_file.getLastPathSegment());
           UploadTask mUploadTask = imageRef.putFile(_file);
            mUploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    saveSyncApprize(aprModel, false, id);

                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    // String.valueOf turns the download Uri into text, so the post and the local
                    // update both carry the remote URL instead of the local path.
                    aprModel.setGsocial_apprize_image_uri(String.valueOf(taskSnapshot.getDownloadUrl()));
                    // Passing true makes the local update store the new URL along with the synced
                    // status.
                    saveSyncApprize(aprModel, true, id);
                }
            });
        }catch (Exception e)
        {
            // Covers exceptions thrown while the upload is being set up, so the row is still
            // posted with its local URI.
            saveSyncApprize(aprModel, false, id);
        }

    }

    // Online posting
    private void saveSyncApprize(final ApprizeModel aprModel, final boolean isupload, final int id){

        // Posts the row's own model. The row's local status changes only after the server emits a
        // response.
        try {

            // Built from the retrofit field as it stands when the post runs, which is the instance
            // from the most recent onReceive.
            apprize = retrofit.create(ApprizeCreate.ApprizeView.class);
            // The action argument is fixed here rather than taken from aprModel.getAction(), and
            // the last three arguments are always "-".
            gsApprize = apprize.createApprize( "insert_Apprize"
                    ,aprModel.getTitle()
                    ,aprModel.getContent()
                    ,aprModel.getStatus()
                    ,aprModel.getPv_code()
                    ,aprModel.getAp_code()
                    ,aprModel.getTb_code()
                    ,aprModel.getVl_code()
                    ,aprModel.get_lan()
                    ,aprModel.get_lng()
                    ,aprModel.getGsocial_apprize_image_uri()
                    ,"-"
                    ,"-"
                    ,"-");

            // The request runs on the io scheduler, and results come back on the main thread,
            // where the Toast, the database update and sendBroadcast run.
            gsApprize.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<GsNews>() {
                        @Override
                        public void accept(GsNews gsNews) throws Exception {

                            // The two-argument update is used when there is no new image URL to
                            // store.
                            if(isupload)
                            {
                                // update the status of the Apprize (1 = synced)
                                db.updateApprizeStatus(id, NAME_SYNCED_WITH_SERVER, aprModel.getGsocial_apprize_image_uri());

                            }else {
                                db.updateApprizeStatus(id, NAME_SYNCED_WITH_SERVER);

                            }

                            // Sent after the status change so that receivers of
                            // DATA_SAVED_BROADCAST see the row already marked as synced.
                            context.sendBroadcast(new Intent(apprize_list.DATA_SAVED_BROADCAST));


                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // No status update happens on error, so the row keeps its local
                            // unsynced status.
                            Toast.makeText(context," ซิงค์ข้อมูลล้มเหลว:: " + throwable.getMessage(),Toast.LENGTH_LONG).show();

                        }
                    })
                    .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                        @Override
                        public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {

                            // This hook runs before the subscriber's own onSubscribe, which is
                            // empty, so the container is the only holder of the subscription.
                            dis.add(disposable);
                        }
                    })
                    .subscribe(new Observer<GsNews>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull GsNews gsNews) {

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception e){
            // Catches exceptions raised while the call is being built, before any request starts;
            // the row is left unchanged.
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * clear() cancels the posts still in flight and leaves the container usable for later posts.
     */
    public void clearDispo(){
        // The size check only skips clear when nothing has been added yet.
        if(dis.size()>0)
        {
            dis.clear();
        }
    }
    private void allert(String title, String message)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);

        alertDialog.setMessage(message);

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

}
