/*
 * Shows the site's map page in an AdvancedWebView inside a fragment, or a no-internet panel when
 * no network is up at creation. Links are routed by host. The host from _config and one fixed map
 * host close any popup and load in place, two login hosts also load in place, and all others go to
 * the system through ACTION_VIEW. Pages that open a new window get a popup WebView stacked in the
 * same container until the page closes it or a link returns to the site. Each start asks for
 * location permissions and tells the onOpenGPS listener when the GPS provider is off, and a
 * non-cancelable progress dialog covers each page load.
 */
package prirelor.gsocial.com.gsocial;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;

import prirelor.gsocial.com.gsocial.core.Session;
import prirelor.gsocial.com.gsocial.core._config;

import im.delight.android.webview.AdvancedWebView;

import java.util.List;

public class page_maps extends Fragment implements AdvancedWebView.Listener {

    private AdvancedWebView mWebView;
    private AdvancedWebView mWebviewPop;
    private Fragment fmMap;
    private FrameLayout mContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ConstraintLayout no_internet;
    private Session session;
    /**
     * Static, so every instance shares one listener; newInstance() with no argument keeps whatever
     * the last newInstance(onOpenGPS) stored.
     */
    private static onOpenGPS onGps;
    private Bundle webViewBundle;
    private ProgressDialog progressDialog = null;
    /**
     * Both are built once when the class loads. target_url_prefix is compared with a bare host in
     * UriWebViewClient, so it must hold a host without scheme or path.
     */
    private static final String target_url = new _config().getUri() + "/gsocial/m";
    private static final String target_url_prefix = new _config().getUri_perfix();
    public interface onOpenGPS {
        void noOpen();
    }

    public static page_maps newInstance() {
        return new page_maps();
    }

    public static page_maps newInstance(onOpenGPS _onGps) {
        onGps = _onGps;
        return new page_maps();
    }

    public page_maps() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.page_maps, container,
                false);
        mWebView = v.findViewById(R.id.secondWebview);
        no_internet = v.findViewById(R.id.show_no_internet);
        mContainer = v.findViewById(R.id.webview_frame);
        session = new Session(getContext());
        fmMap = this;


        // Visibility is set only here at creation; losing the network later does not bring the
        // panel back.
        no_internet.setVisibility(View.GONE);
        // When offline the WebView is left unconfigured and unloaded, but it still exists, so the
        // lifecycle methods below keep calling it.
        if (!isOnline()) {
            no_internet.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }else{
            // Registers this fragment for the page callbacks that drive the progress dialog.
            mWebView.setListener(getActivity(), this);
            mWebView.setGeolocationEnabled(true);
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Letting JavaScript open windows and enabling multiple-window support together make
            // window.open reach UriChromeClient.onCreateWindow instead of replacing the current
            // page.
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.setWebViewClient(new UriWebViewClient());
            mWebView.setWebChromeClient(new UriChromeClient());
            mWebView.getSettings().setSupportMultipleWindows(true);
            // Mixed-content settings exist from API 21; older versions keep WebView's default.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.setMixedContentAllowed(true);
            }
            // A null bundle means a first creation, so the map URL is loaded. Otherwise the saved
            // back/forward history is restored instead of reloading.
            if (savedInstanceState == null) {
                mWebView.loadUrl(target_url);
                Log.d("State", "State is null");
            }else{
                mWebView.restoreState(savedInstanceState);
                Log.d("State", "State not null");
            }
        }

        // This can follow loadUrl because onPageStarted is delivered later on the main thread,
        // after onCreateView returns. With setCancelable(false), only onPageFinished closes the
        // dialog.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards activity results to the WebView so it can finish requests it started through
        // another activity.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saves the WebView history into the fragment's state bundle; onCreateView and
            // onViewStateRestored read it back.
            mWebView.saveState(outState);
            Log.d("State", "State save");
        }

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
            Log.d("State", "State Restor");
        }
    }

    /**
     * Any failure counts as offline, including a null NetworkInfo when no network is active or a
     * detached fragment with no activity.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment lifecycle to the WebView so it resumes what onPause paused.
        mWebView.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        // The bundle is made once and reused, so each pause overwrites the previous snapshot.
        if(webViewBundle == null) {
            webViewBundle = new Bundle();
        }
        mWebView.saveState(webViewBundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes with its fields, though onCreateView
        // still inflates a new WebView each time.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView before the fragment itself is torn down.
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Only the main WebView reports here; the popup has no listener, so its loads show no
        // dialog.
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    @Override
    public void onPageFinished(String url) {
        // dismiss() on a dialog that is not showing does nothing, so extra finish events leave no
        // state behind.
        progressDialog.dismiss();
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    class UriWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // getHost() is null for URLs such as mailto: ones, which fall through to the external
            // branch.
            String host = Uri.parse(url).getHost();
            // The site's own hosts and login providers stay in the WebView; anything else opens externally
            if (host != null && (host.equals(page_maps.target_url_prefix) || host.equals("www.mapsite.example"))) {
                // A link back to the site, including one from inside the popup, closes any open
                // popup. Returning false lets the WebView that asked load the URL itself.
                removePopup();
                return false;
            }else {
                // Login pages load in place without closing the popup, so a login opened in a
                // popup can finish there.
                if ("m.facebook.com".equals(host) || "accounts.google.com".equals(host)) {
                    return false;
                } else {
                    // Every other URL, including one with no host, goes to the system through
                    // ACTION_VIEW. Returning true cancels the load in the WebView, also when no app
                    // handles the URL.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles it, so the map stays as it is.
                    }
                    return true;
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.d("onReceivedSslError", "onReceivedSslError");

        }

    }

    class UriChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The popup gets UriWebViewClient, so a link back to the site host removes it.
            mWebviewPop = new AdvancedWebView(getContext());
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new UriWebViewClient());
            mWebviewPop.getSettings().setJavaScriptEnabled(true);
            mWebviewPop.getSettings().setSavePassword(false);
            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // Added last to the FrameLayout, so it fills the container and is drawn over the main
            // WebView.
            mContainer.addView(mWebviewPop);
            // Handing the new WebView back through the transport message lets the engine load the
            // opened page into it. Returning true reports the window as created.
            AdvancedWebView.WebViewTransport transport = (AdvancedWebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebviewPop);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // The popup's own page closed it, so it is removed as on a return to the site's host.
            Log.d("onCloseWindow", "called");
            removePopup();
        }
    }

    private void removePopup() {
        // Does nothing when no popup is open, so shouldOverrideUrlLoading can call it on every
        // site link.
        if (mWebviewPop != null) {
            mWebviewPop.setVisibility(View.GONE);
            mContainer.removeView(mWebviewPop);
            mWebviewPop = null;
        }
    }

    @Override
    public void onStart() {
        // Runs on every start, so the permission request and the GPS check repeat each time the
        // fragment becomes visible.
        super.onStart();
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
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
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Goes straight on to the system permission dialog without showing an explanation
                // first.
                token.continuePermissionRequest();
            }
        }).check();

        // Runs as soon as check() returns without waiting for the permission answer, since Dexter
        // reports through the listener later.
        LocationManager service = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        boolean enabledGPS = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabledGPS) {
            // Called whenever the GPS provider is off, even if network location is on. onGps must
            // have been set through newInstance(onOpenGPS) before this point.
            onGps.noOpen();
        }

    }
}
