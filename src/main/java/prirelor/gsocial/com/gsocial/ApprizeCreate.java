/*
 * Provides a form screen where the user writes a record with a title, content, area codes from the
 * location spinner, an optional photo and a one-shot location fix, then saves it. Submitting
 * checks the fields first. When online, it uploads any chosen photo to Firebase Storage, posts the
 * record to the server through Retrofit, and stores it in the local database marked as synced.
 * When offline, or when the connection drops during the post, it stores the record locally as not
 * synced. The Retrofit instance, database helper and location request are set up in onCreateView,
 * and the storage folder and click listeners in onViewCreated. Saving relies on both having run.
 * An alert reports each outcome, and closing a success alert replaces this screen with the list
 * fragment.
 */
package prirelor.gsocial.com.gsocial;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.desmond.squarecamera.CameraActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;

import prirelor.gsocial.com.gsocial.CUSTOM_VIEWS.location_spinner;
import prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.DatabaseHelper;
import prirelor.gsocial.com.gsocial.core.ArrayAdapterWithIcon;
import prirelor.gsocial.com.gsocial.core.Client;
import prirelor.gsocial.com.gsocial.core._config;
import prirelor.gsocial.com.gsocial.models.ApprizeModel;
import prirelor.gsocial.com.gsocial.models.GsNews;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.UUID;

import static prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.GsApprizeAdapterRecyController.NAME_NOT_SYNCED_WITH_SERVER;
import static prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.GsApprizeAdapterRecyController.NAME_SYNCED_WITH_SERVER;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ApprizeCreate extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Localized labels for the two image-source menu items, read in onCreateView. The dialog click
     * handler finds the chosen source by comparing the picked item to these strings.
     */
    String cams = "";
    String gals = "";
    /**
     * Static, so it is shared by every instance of this fragment, and each onCreateView replaces
     * it with a helper built on the current context.
     */
    private static DatabaseHelper db;
    private File photoFile = null;
    private Button btn_submit;
    private location_spinner location_spinner;
    private EditText apprTitle;
    private EditText apprContent;
    private StorageMetadata metadata;
    private UploadTask mUploadTask;
    private String mParam1;
    private ImageView btn_select_imgs;
    /**
     * Subscription of the post in progress, captured in doOnSubscribe. It is disposed once the
     * first response arrives.
     */
    private Disposable _d = null;
    /**
     * Begun once per view creation in onCreateView and committed only in gotoLists.
     */
    private FragmentTransaction transaction;
    private String mCurrentPhotoPath;
    /**
     * Stays null until the one-shot location fix arrives. A save before that sends empty latitude
     * and longitude.
     */
    private Location location = null;
    private Context mContext;
    /**
     * URI of the image picked from the camera or gallery; null means no image. It decides whether
     * saving uploads a file first and which addApprize overload stores the record.
     */
    private Uri _upload = null;
    /**
     * Being static, it keeps the last listener passed to newInstance(String, onOpenGPS), also for
     * instances later made with the one-argument factory.
     */
    private static page_maps.onOpenGPS ongps;
    private Retrofit retrofit;
    private FloatingActionButton fab_save;
    /**
     * Base URL for the Retrofit client, read from _config when the fragment object is constructed.
     */
    private final String uri = new _config().getUri();
    private StorageReference storageRef;
    private StorageReference folderRef;

    public ApprizeCreate() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment ApprizeCreate.
     */
    public static ApprizeCreate newInstance(String param1) {
        // The parameter goes into the arguments bundle so it is restored if the system recreates
        // the fragment; onCreate reads it back into mParam1.
        ApprizeCreate fragment = new ApprizeCreate();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument factory, but it also stores the GPS listener in the static field
     * that onStart calls when the GPS provider is off.
     */
    public static ApprizeCreate newInstance(String param1, page_maps.onOpenGPS _ongps) {
        ongps = _ongps;
        ApprizeCreate fragment = new ApprizeCreate();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so fields such as _upload and
        // location survive a rotation while the views are inflated again.
        setRetainInstance(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.page_apprize_create, container, false);
        btn_submit = v.findViewById(R.id.gs_apprize_submit);
        // The submit button stays hidden; fab_save is the visible trigger, and both call submit.
        btn_submit.setVisibility(View.GONE);
        btn_select_imgs = v.findViewById(R.id.dialog_select_image);

        apprTitle = v.findViewById(R.id.apprTitle);
        apprContent = v.findViewById(R.id.apprContent);
        fab_save = v.findViewById(R.id.fab_save);
        location_spinner = v.findViewById(R.id.location_view);

        // The transaction is created here but committed only when gotoLists runs after a
        // successful save.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();


        // Asks for a single best-effort fix from Play Services, with a fallback provider; the
        // listener only stores it in the location field, which saveApprizeToServer reads later.
        SmartLocation.with(getContext()).location(new LocationGooglePlayServicesWithFallbackProvider(getContext()))
                .config(LocationParams.BEST_EFFORT)
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location _location) {
                        location = _location;
                    }
                });

        cams = getResources().getString(R.string.select_cam);
        gals = getResources().getString(R.string.select_gal);

        mContext = getContext();
        // The RxJava2 adapter lets ApprizeView return an Observable, and the Gson converter turns
        // the response body into GsNews. The HTTP client comes from Client built with this
        // context.
        retrofit = new Retrofit.Builder()
                .baseUrl(uri)
                .client(new Client(mContext).createClientCookieWithToken())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        db = new DatabaseHelper(getContext());
        //Check Online
        if (!isOnline()) {
            allert("แจ้งเตือน", getString(R.string.your_use_offline_mode), false);
        }

        return v;
    }

    /**
     * Returns whether the GPS provider is enabled; any exception, such as no attached activity,
     * leaves the result false.
     */
    private boolean isOpenGPS() {
        boolean gps_enabled = false;
        try {
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {

        }
        return gps_enabled;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the location permissions each time the fragment starts, so a permission revoked
        // in settings is asked for again.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void
            onPermissionsChecked(MultiplePermissionsReport report) {

                SnackbarOnAnyDeniedMultiplePermissionsListener.Builder
                        .with(getView(), "ACCESS_FINE_LOCATION (GPS) ไม่ได้ใช้งานระบบต้องการใช้บริการหาตำแหน่งที่ตั้ง (GPS)")
                        .withOpenSettingsButton("Settings")
                        .withCallback(new Snackbar.Callback() {
                            @Override
                            public void onShown(Snackbar snackbar) {
                                // Event handler for when the given Snackbar is visible
                            }

                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                // Event handler for when the given Snackbar has been dismissed
                            }
                        })
                        .build();

            }

            @Override
            public void
            onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Lets the system permission dialog appear again instead of ending the request
                // after a rationale case.
                token.continuePermissionRequest();
            }
        }).check();

        // ongps is only set by newInstance(String, onOpenGPS)
        if (!isOpenGPS() && ongps != null) {
            ongps.noOpen();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Root reference of the default Firebase Storage bucket; uploadFromFile builds its paths
        // from the folder below it.
        storageRef = FirebaseStorage.getInstance().getReference();
        // Uploaded images go under this folder, each in a new folder of its own, named by the last
        // path segment of its URI.
        folderRef = storageRef.child("308113");
        // Runs after onCreateView, so the buttons it wires are already found.
        setupListener();
    }

    /**
     * Shows a one-button alert. With backst true, closing it returns to the list; the dismiss
     * listener fires for the OK button and for any other way the dialog is closed.
     */
    private void allert(String title, String message, Boolean backst) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (backst) {
                    gotoLists();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * With no active network, getActiveNetworkInfo returns null, and the exception this causes is
     * caught, giving false.
     */
    private boolean isOnline() {
        boolean isConnect = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);

            isConnect = cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            isConnect = false;
        }
        return isConnect;
    }


    /**
     * The record is posted only after the upload succeeds, carrying the file's download URL. A
     * failed upload ends the saving with an error, as a failed post does.
     */
    private void uploadFromFile(Uri file, final ApprizeModel _apprizeModel, final ProgressDialog progressDialog) {
        // Path is folder, then a random UUID, then the URI's last segment. For example, a gallery
        // URI ending in /media/42 is stored as <folder>/<uuid>/42, so two files with the same last
        // segment never overwrite each other.
        final StorageReference imageRef = folderRef.child(UUID.randomUUID().toString()).child(file.getLastPathSegment());

        mUploadTask = imageRef.putFile(file);

        mUploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                allert("Error", getString(R.string.can_not_save) + exception.getMessage(), false);
                progressDialog.dismiss();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The download URL from the finished upload becomes the record's image URI; with a
                // null model nothing is posted.
                if (_apprizeModel != null)
                    saveToSrtver_onLine(_apprizeModel, progressDialog, taskSnapshot.getDownloadUrl().toString());
            }
        });
    }


    /**
     * Posts the record. On a response, it is stored locally with status 1 and the user is sent
     * back to the list. On error, it stays here with a message if still online; if the connection
     * has dropped, the record is stored locally with status 0, so the next sync sends it.
     */
    private void saveToSrtver_onLine(final ApprizeModel aprModel, final ProgressDialog progressDialog, String image_url) {
        try {
            // Set before the request is built, so both the request and any local row stored from
            // this model carry the image URL, or an empty string when no image was chosen.
            aprModel.setGsocial_apprize_image_uri(image_url);

            ApprizeView apprize = retrofit.create(ApprizeView.class);
            // Always sends action insert_Apprize and "-" for name, email and tel; the other query
            // values come from the model built in saveApprizeToServer.
            Observable<GsNews> gsApprize = apprize.createApprize(
                    "insert_Apprize"
                    , aprModel.getTitle()
                    , aprModel.getContent()
                    , aprModel.getStatus()
                    , aprModel.getPv_code()
                    , aprModel.getAp_code()
                    , aprModel.getTb_code()
                    , aprModel.getVl_code()
                    , aprModel.get_lan()
                    , aprModel.get_lng()
                    , aprModel.getGsocial_apprize_image_uri()
                    , "-"
                    , "-"
                    , "-"
            );
            // The request runs on the IO scheduler, and results arrive on the main thread, because
            // the handlers below show alerts and dismiss the progress dialog.
            gsApprize
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<GsNews>() {
                        @Override
                        public void accept(GsNews gsNews) throws Exception {
                            // A response of any content counts as success; the record is kept
                            // locally marked as synced before the user is sent back to the list.
                            saveApprizeToLocalStorage(aprModel, NAME_SYNCED_WITH_SERVER);
                            if (_d != null)
                                _d.dispose();
                            allert("บันทึก", getString(R.string.success_saving), true);
                            progressDialog.dismiss();
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Connectivity is checked again at error time: still online means the
                            // server failed, which is reported; offline means the record is queued
                            // locally instead.
                            if (isOnline()) {
                                allert("Error", getString(R.string.can_not_save) + throwable.getMessage(), false);
                            } else {
                                saveApprizeToLocalStorage(aprModel, NAME_NOT_SYNCED_WITH_SERVER);
                                allert("บันทึก", getString(R.string.saveing_offline_mode), true);
                            }
                            progressDialog.dismiss();
                        }
                    })
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            _d = disposable;
                        }
                    })
                    .subscribe(new Observer<GsNews>() {
                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull GsNews gsNews) {
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            progressDialog.dismiss();
                        }
                    });

        } catch (Exception e) {
            // Catches exceptions thrown while building or subscribing the request, before any
            // network callback runs.
            Toast.makeText(getContext(), "Try:: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Stores the record as not synced; when the helper reports success it closes the progress
     * dialog and shows an alert that returns to the list.
     */
    private void saveToserver_offLine(ApprizeModel apprizeModel, ProgressDialog progressDialog) {
        Boolean apr = this.saveApprizeToLocalStorage(apprizeModel, NAME_NOT_SYNCED_WITH_SERVER);
        if (apr) {
            progressDialog.dismiss();
            allert("บันทึก", getString(R.string.saveing_offline_mode), true);
        }
    }

    /**
     * With an image chosen, the helper also gets its URI; the returned Boolean is the helper's
     * result.
     */
    private Boolean saveApprizeToLocalStorage(ApprizeModel apprizeModel, int status) {
        Boolean bol = false;
        if (_upload != null) {
            bol = db.addApprize(apprizeModel, status, _upload);
        } else {
            bol = db.addApprize(apprizeModel, status);
        }
        return bol;

    }

    /**
     * Collects the form into a model with status draft and an empty image URI, which
     * uploadFromFile or the post fills in later. With a fix at latitude 13.75 and longitude 100.5,
     * _lan is "13.75" and _lng is "100.5"; without one, both are empty.
     */
    private void saveApprizeToServer() {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.saving_to_server));
        String title, content, pv_code, ap_code, tb_code, vl_code, _lan, _lng;
        title = String.valueOf(apprTitle.getText());
        content = String.valueOf(apprContent.getText());
        pv_code = location_spinner.getPv_code();
        ap_code = location_spinner.getAp_code();
        tb_code = location_spinner.getTb_code();
        vl_code = location_spinner.getVl_code();

        if (location == null) {
            _lan = "";
            _lng = "";
        } else {
            _lan = String.valueOf(location.getLatitude());
            _lng = String.valueOf(location.getLongitude());
        }
        ApprizeModel apprizeModel = new ApprizeModel("insert_Apprize", "", title, content, "draft", pv_code, ap_code, tb_code, vl_code, _lan, _lng, "", "-", "-", "-");
        // Not cancelable, so the user cannot close it mid-save; each save path dismisses it when
        // done.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Online with an image means upload first and post in the upload's success callback;
        // online without one posts directly with an empty URL; offline only stores locally.
        if (isOnline()) {
            if (_upload != null) {
                uploadFromFile(_upload, apprizeModel, progressDialog);
            } else {
                saveToSrtver_onLine(apprizeModel, progressDialog, "");
            }
        } else {
            saveToserver_offLine(apprizeModel, progressDialog);
        }

    }

    /**
     * Checks run in order and stop at the first failure with an alert. GPS must be on, the title
     * non-empty, and the content at least 20 characters: 19 is rejected, 20 passes. Province,
     * district and subdistrict codes are checked only when online, where an empty code or "0"
     * counts as not chosen; the village code is never checked.
     */
    private void submit() {

        if (!isOpenGPS()) {
            allert("แจ้งเตือน", "ระบบต้องการใช้บริการหาตำแหน่งที่ตั้ง (GPS)", false);
            return;
        }

        if (String.valueOf(apprTitle.getText()).isEmpty()) {
            allert("แจ้งเตือน", "กรุณากรอกชื่อเรือง", false);
            return;
        }

        if (String.valueOf(apprContent.getText()).isEmpty() || String.valueOf(apprContent.getText()).length() < 20) {
            allert("แจ้งเตือน", "กรุณากรอกเนื้อหา มากว่า 20 ตัวอักษร", false);
            return;
        }

        if (isOnline()) {
            if (String.valueOf(location_spinner.getPv_code()).isEmpty() || String.valueOf(location_spinner.getPv_code()).equals("0")) {
                allert("แจ้งเตือน", "กรุณากรอกพื้นที่จังหวัด", false);
                return;
            }

            if (String.valueOf(location_spinner.getAp_code()).isEmpty() || String.valueOf(location_spinner.getAp_code()).equals("0")) {
                allert("แจ้งเตือน", "กรุณากรอกพื้นที่อำเภอ", false);
                return;
            }

            if (String.valueOf(location_spinner.getTb_code()).isEmpty() || String.valueOf(location_spinner.getTb_code()).equals("0")) {
                allert("แจ้งเตือน", "กรุณากรอกพื้นที่ตำบล", false);
                return;
            }
        }

        // Requests the location permissions again, then the save starts on the next statement.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void
            onPermissionsChecked(MultiplePermissionsReport report) {

                SnackbarOnAnyDeniedMultiplePermissionsListener.Builder
                        .with(getView(), "ACCESS_FINE_LOCATION (GPS) ไม่ได้ใช้งานระบบต้องการใช้บริการหาตำแหน่งที่ตั้ง (GPS)")
                        .withOpenSettingsButton("Settings")
                        .withCallback(new Snackbar.Callback() {
                            @Override
                            public void onShown(Snackbar snackbar) {
                                // Event handler for when the given Snackbar is visible
                            }

                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                // Event handler for when the given Snackbar has been dismissed
                            }
                        })
                        .build();

            }

            @Override
            public void
            onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();


        saveApprizeToServer();

    }

    /**
     * Both save buttons share submit; the image button first checks camera and storage
     * permissions, then offers camera or gallery.
     */
    private void setupListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        btn_select_imgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dexter.withActivity(getActivity())
                        .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void
                    onPermissionsChecked(MultiplePermissionsReport report) {

                        // The source menu appears only when all three permissions are granted.
                        if (!report.areAllPermissionsGranted()) {
                            SnackbarOnAnyDeniedMultiplePermissionsListener.Builder
                                    .with(view, "ระบบต้องการเข้าถึงการจัดเก็บรูปภาพจากกล้องของคุณ")
                                    .withOpenSettingsButton("การตั้งค่า")
                                    .withCallback(new Snackbar.Callback() {
                                        @Override
                                        public void onShown(Snackbar snackbar) {
                                            // Event handler for when the given Snackbar is visible
                                        }

                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {
                                            // Event handler for when the given Snackbar has been dismissed
                                        }
                                    })
                                    .build();
                        } else {
                            // Labels and icons are matched by index, so both arrays must keep the
                            // same order.
                            final String[] items = {cams, gals};
                            Integer[] icons = {R.drawable.ic_add_a_photo_24dp, R.drawable.ic_photo_size_select_actual_24dp};
                            ListAdapter adapter = new ArrayAdapterWithIcon(getActivity(), items, icons);

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(getResources().getString(R.string.select_title))
                                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            // Request code 0 starts the camera screen and 1 the
                                            // gallery picker; onActivityResult uses the same codes
                                            // to handle the result.
                                            if (items[i].equals(cams)) {
                                                Intent startCustomCameraIntent = new Intent(getContext(), CameraActivity.class);
                                                startActivityForResult(startCustomCameraIntent, 0);

                                            } else if (items[i].equals(gals)) {
                                                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                startActivityForResult(pickPhoto, 1);
                                            }
                                        }
                                    });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }
                    }

                    @Override
                    public void
                    onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both cases store the returned URI in _upload and show it on the image button, so the
        // next save uploads it. The camera case ignores a null URI and keeps the earlier choice.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        _upload = selectedImage;
                        btn_select_imgs.setImageURI(selectedImage);
                    }
                }
                break;
            case 1:
                if (resultCode == getActivity().RESULT_OK) {
                    Uri selectedImage = data.getData();
                    _upload = selectedImage;
                    btn_select_imgs.setImageURI(selectedImage);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs here and again in onStop, so the spinner's ClearDispost is called whenever the
        // screen stops or its view is torn down.
        location_spinner.ClearDispost();
    }

    @Override
    public void onStop() {
        super.onStop();
        location_spinner.ClearDispost();
    }

    /**
     * Puts the list fragment into frameLayout under tag apprizeLists, pops the back stack up to
     * and including the GST2 entry, then commits the transaction begun in onCreateView.
     */
    private void gotoLists() {
        transaction.replace(R.id.frameLayout, apprize_list.newInstance("Gsocial"), "apprizeLists");
        getActivity().getSupportFragmentManager().popBackStack("GST2", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.commit();
    }

    /**
     * Retrofit interface for the save request: a POST to admin-ajax.php with every field sent as a
     * query parameter, its response read as GsNews.
     */
    public interface ApprizeView {
        @POST("wp-admin/admin-ajax.php")
        Observable<GsNews> createApprize(
                @Query("action") String action,
                @Query("title") String title,
                @Query("content") String content,
                @Query("status") String status,
                @Query("pv_code") String pv_code,
                @Query("ap_code") String ap_code,
                @Query("tb_code") String tb_code,
                @Query("vl_code") String vl_code,
                @Query("_lan") String _lan,
                @Query("_lng") String _lng,
                @Query("gsocial_apprize_image_uri") String gsocial_apprize_image_uri,
                @Query("name") String name,
                @Query("email") String email,
                @Query("tel") String tel
        );

    }
}
