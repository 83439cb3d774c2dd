package prirelor.gsocial.com.gsocial;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import launcher.Device;
import prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.DatabaseHelper;
import site.SiteServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do on the app's screens as a person would, and what they read back. */
final class Screens {

    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    static Fragment navigate(MainActivity main, int menuItem) {
        shadowOf(main).clickMenuItem(menuItem);
        return shown(main);
    }

    static ApprizeCreate openForm(MainActivity main) {
        navigate(main, R.id.nav_list).getView().findViewById(R.id.fab).performClick();
        return (ApprizeCreate) shown(main);
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The kept reports' status by title, newest first as the list reads them. */
    static int statusOf(String title) {
        try (Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getApprize()) {
            while (cursor.moveToNext()) {
                if (title.equals(cursor.getString(cursor.getColumnIndex("title")))) {
                    return cursor.getInt(cursor.getColumnIndex("status"));
                }
            }
        }
        return -1;
    }

    static String imageOf(String title) {
        try (Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getApprize()) {
            while (cursor.moveToNext()) {
                if (title.equals(cursor.getString(cursor.getColumnIndex("title")))) {
                    return cursor.getString(cursor.getColumnIndex("img"));
                }
            }
        }
        return null;
    }

    /** The report that the site's server stored under this title, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> posted(String title) {
        try {
            if (!SiteServer.storeFile().exists()) {
                return null;
            }
            for (String line : Files.readAllLines(SiteServer.storeFile().toPath(), StandardCharsets.UTF_8)) {
                Map<String, Object> report = new Gson().fromJson(line, Map.class);
                if (title.equals(report.get("title"))) {
                    return report;
                }
            }
            return null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static String unique(String title) {
        return title + " " + System.nanoTime();
    }
}
