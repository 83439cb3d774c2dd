/*
 * Robolectric tests of the map page's web view, whose site root comes from the gsocial.uri system
 * property. Online, the page loads the site's /gsocial/m path with JavaScript on, shows a progress
 * dialog from page start to page finish, and stacks window.open popups in webview_frame. Sign-in
 * and map hosts stay inside the app; a return to the site's host closes the popup, and any other
 * host goes to an ACTION_VIEW intent. Offline, a no-internet view replaces the web view.
 */
package prirelor.gsocial.com.gsocial;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import im.delight.android.webview.AdvancedWebView;
import launcher.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void onlineTheMapLoadsTheSitePageShowsProgressKeepsSiteLinksAndStacksPopups() throws Exception {
        MainActivity main = Device.launch().get();
        View page = Screens.shown(main).getView();
        AdvancedWebView web = page.findViewById(R.id.secondWebview);
        String site = System.getProperty("gsocial.uri");

        assertEquals(site + "/gsocial/m", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.show_no_internet).getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The progress dialog shows when the page starts loading and closes when it finishes.
        client.onPageStarted(web, site + "/gsocial/m", null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(web, site + "/gsocial/m");
        assertFalse(progress.isShowing());

        ViewGroup frame = page.findViewById(R.id.webview_frame);
        int views = frame.getChildCount();
        // The popup is appended as the last child, one above the count taken before.
        WebView popup = openPopup(web);
        assertSame(frame.getChildAt(views), popup);
        assertEquals(views + 1, frame.getChildCount());

        // Sign-in pages are not overridden, so they load inside the popup, and the frame keeps the
        // popup.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://accounts.google.com/signin"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.facebook.com/login"));
        assertEquals(views + 1, frame.getChildCount());
        // Returning to the site's own host is also not overridden, but it removes the popup,
        // bringing the count back down.
        assertFalse(client.shouldOverrideUrlLoading(web, site + "/gsocial/m?logged_in=1"));
        assertEquals("back on the site's own host the popup is closed", views, frame.getChildCount());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.mapsite.example/tiles"));

        // An unknown host returns true and is handed to another app as ACTION_VIEW with the same
        // URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        Intent handedOn = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals("https://elsewhere.example/page", handedOn.getDataString());
    }

    @Test
    public void aPopupThatClosesItselfIsRemovedAndALinkThatNoAppOpensLeavesTheMapUp() throws Exception {
        MainActivity main = Device.launch().get();
        View page = Screens.shown(main).getView();
        AdvancedWebView web = page.findViewById(R.id.secondWebview);
        ViewGroup frame = page.findViewById(R.id.webview_frame);
        int views = frame.getChildCount();

        shadowOf(web).getWebChromeClient().onCloseWindow(openPopup(web));
        assertEquals(views, frame.getChildCount());

        // With checkActivities(true), startActivity throws when no activity resolves the intent;
        // the link is still consumed and the map page stays shown.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=reader"));
        assertSame(page, Screens.shown(main).getView());
    }

    /** Runs the page's window.open and hands back the popup. */
    private static WebView openPopup(AdvancedWebView web) {
        // Builds the message a WebView passes to onCreateWindow: the client must put its new view
        // into the transport and return true, and the test then reads that view back.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = web.new WebViewTransport();
        message.obj = transport;
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message));
        return transport.getWebView();
    }

    @Test
    public void offlineTheMapShowsNoInternetInsteadOfTheWebView() throws Exception {
        // The device boots before going offline, so the offline state is in place before the
        // activity starts.
        Device.boot();
        Screens.online(false);
        View page = Screens.shown(Device.launch().get()).getView();

        assertEquals(View.VISIBLE, page.findViewById(R.id.show_no_internet).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.secondWebview).getVisibility());
    }
}
