/*
 * Helpers that drive the app's screens under Robolectric and read back what the app kept and
 * posted. Screen helpers idle the main looper before looking, so that queued fragment transactions
 * and posted callbacks have taken effect. The check helpers read the phone's SQLite rows through
 * DatabaseHelper and the site server's store file, which holds one JSON report per line. Tests
 * share the database, the store file and the gsocial.uri system property, so titles are made
 * unique and the property is always restored.
 */
package prirelor.gsocial.com.gsocial;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import launcher.Device;
import prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.DatabaseHelper;
import prirelor.gsocial.com.gsocial.models.ApprizeModel;
import site.SiteServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do on the app's screens as a person would, and what they read back. */
final class Screens {

    private Screens() {
    }

    /**
     * Runs what is queued on the main looper, such as fragment commits and listener callbacks,
     * before the caller looks at the screen.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first, so a fragment that was just committed is already in the frameLayout container.
     */
    static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /**
     * Goes through the activity's menu handling, as a tap in the drawer would, then returns
     * whatever now fills the container.
     */
    static Fragment navigate(MainActivity main, int menuItem) {
        shadowOf(main).clickMenuItem(menuItem);
        return shown(main);
    }

    /**
     * Reaches the form through the list screen's floating button, so the button's wiring is
     * exercised too; the cast throws if the button opens another screen.
     */
    static ApprizeCreate openForm(MainActivity main) {
        navigate(main, R.id.nav_list).getView().findViewById(R.id.fab).performClick();
        return (ApprizeCreate) shown(main);
    }

    /**
     * Gives the view an exact 1080 by 1920 size; a RecyclerView makes view holders only for rows
     * it has laid out, so without this row() would find none.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Reads the message TextView that AlertDialog uses; throws if no dialog has been shown or it
     * has no message view.
     */
    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ConnectivityManager reports no connection, so app code that
        // checks it sees the phone as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The kept report's status, -1 where no report has that title. */
    static int statusOf(String title) {
        // The status column is read as a string and parsed; for example a row kept with status 0
        // reads "0" and gives 0.
        String status = kept(title, "status");
        return status == null ? -1 : Integer.parseInt(status);
    }

    static String imageOf(String title) {
        return kept(title, "img");
    }

    private static String kept(String title, String column) {
        // Scans every row and returns the first whose title matches; try-with-resources closes the
        // cursor and the helper even when a match returns early.
        try (DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication()); Cursor cursor = db.getApprize()) {
            while (cursor.moveToNext()) {
                if (title.equals(cursor.getString(cursor.getColumnIndex("title")))) {
                    return cursor.getString(cursor.getColumnIndex(column));
                }
            }
        }
        // Null both when no row has the title and when the matching row's column is null.
        return null;
    }

    /** The report that the site's server stored under this title, or null; fails where it was posted twice. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> posted(String title) {
        try {
            if (!SiteServer.storeFile().exists()) {
                return null;
            }
            Map<String, Object> found = null;
            // The store may hold many reports, so every line is checked rather than stopping at
            // the first match.
            for (String line : Files.readAllLines(SiteServer.storeFile().toPath(), StandardCharsets.UTF_8)) {
                // Gson turns JSON numbers in a plain Map into Double, so numeric fields must be
                // compared as Double.
                Map<String, Object> report = new Gson().fromJson(line, Map.class);
                if (title.equals(report.get("title"))) {
                    // A second match while found is already set fails the test: each report must
                    // reach the server once.
                    assertNull(title + " posted twice", found);
                    found = report;
                }
            }
            return found;
        } catch (IOException e) {
            // Rethrown as an AssertionError so callers need not declare IOException.
            throw new AssertionError(e);
        }
    }

    /** Keeps a report as the form does, with a photo's local URI for an unsynced one. */
    static void keep(String title, int status, Uri photo) {
        keep(title, "เนื้อหาของเรื่องที่แจ้งไว้ในเครื่อง", new String[]{"30", "01", "16", "50241"}, status, photo);
    }

    static void keep(String title, String content, String[] place, int status, Uri photo) {
        ApprizeModel report = new ApprizeModel("insert_Apprize", "", title, content, "draft",
                place[0], place[1], place[2], place[3], "14.97", "102.1", "", "-", "-", "-");
        // Status is passed on its own; the sync tests keep reports with 0 and then wait for 1 once
        // they are synced.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addApprize(report, status, photo);
    }

    /** A photo file as the gallery would hand it on. */
    static File photo(File folder) throws IOException {
        // The nanoTime name keeps calls from colliding, since Files.copy refuses an existing
        // target.
        return photo(folder, "photo-" + System.nanoTime() + ".png", "ic_add_a_photo_24dp");
    }

    /** A photo of this picture under this name; another folder may hold another picture so named. */
    static File photo(File folder, String name, String picture) throws IOException {
        File photo = new File(folder, name);
        // Creates nested folders such as "phone A" that do not yet exist.
        photo.getParentFile().mkdirs();
        // The source path is relative to the working directory, so tests must run from the app
        // module's folder.
        Files.copy(new File("src/main/res/drawable-xhdpi/" + picture + ".png").toPath(), photo.toPath());
        return photo;
    }

    /** The list's row at this position, laid out as the screen shows it. */
    static View row(apprize_list list, int position) {
        RecyclerView rows = list.getView().findViewById(R.id.ApprizeRecyList);
        // Lays out the whole window so that the list has a size and builds its rows; a position
        // not laid out gives a null holder and this line throws.
        layout(rows.getRootView());
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static int syncIcon(View row) {
        // The shadow remembers which drawable resource made the icon, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.apr_img_sync)).getDrawable()).getCreatedFromResId();
    }

    /** Runs what builds a screen while the app's site setting points at a closed port. */
    static void withTheSiteUnreachable(Runnable buildScreen) {
        String site = System.getProperty("gsocial.uri");
        System.setProperty("gsocial.uri", "https://localhost:1");
        try {
            buildScreen.run();
        } finally {
            // Restored in finally so later tests see the original site even when building the
            // screen throws.
            System.setProperty("gsocial.uri", site);
        }
    }

    /** The posted and kept URL is the stored copy of the photo, under the reports' folder. */
    static void assertPhotoStored(String title, File photo) throws IOException {
        String url = (String) posted(title).get("gsocial_apprize_image_uri");
        // The URL must both sit in the reports' folder and keep the photo's file name.
        assertTrue(url, url.contains("/308113/") && url.endsWith("/" + photo.getName()));
        // Parsing the URL's path only works for a file: URI; the byte comparison shows the stored
        // copy is this photo and not another photo with the same name.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()));
        // The phone's row must keep the same URL that was posted.
        assertEquals(url, imageOf(title));
    }

    static String unique(String title) {
        // Makes titles distinct across tests and runs that share the database and the store, since
        // kept() takes the first match and posted() fails on a duplicate.
        return title + " " + System.nanoTime();
    }
}
