/*
 * Robolectric tests of the report list and the detail page, over reports stored directly through
 * Screens.keep(title, status, photo URI). They check order, sync icons and tints, the reuse of
 * rows, a single reload receiver, the table after an upgrade, deletion after confirmation, and a
 * resend from the detail menu. Syncing is started by sending CONNECTIVITY_ACTION to MainActivity,
 * and the list is reloaded by sending apprize_list.DATA_SAVED_BROADCAST.
 */
package prirelor.gsocial.com.gsocial;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import launcher.Device;
import prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListDetailTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theListShowsTheKeptReportsNewestFirstWithTitleAndSyncState() throws Exception {
        MainActivity main = Device.launch().get();
        // Kept older first, so the newest-first order puts the second report in row 0.
        Screens.keep("older, synced", 1, null);
        Screens.keep("newer, not synced", 0, null);
        apprize_list list = (apprize_list) Screens.navigate(main, R.id.nav_list);

        View newer = Screens.row(list, 0);
        assertEquals("newer, not synced", text(newer, R.id.apr_title));
        // An unsynced row shows the sync icon tinted BrightOrange; a synced row shows the
        // cloud-done icon tinted BlueGreen.
        assertEquals(R.drawable.ic_sync_blue_24dp, Screens.syncIcon(newer));
        // Compared by equals with a SRC_ATOP filter of the same colour, the form that tint()
        // builds.
        assertEquals(tint(main, R.color.BrightOrange), ((ImageView) newer.findViewById(R.id.apr_img_sync)).getColorFilter());
        View older = Screens.row(list, 1);
        assertEquals("older, synced", text(older, R.id.apr_title));
        assertEquals(R.drawable.ic_cloud_done_black_24dp, Screens.syncIcon(older));
        assertEquals(tint(main, R.color.BlueGreen), ((ImageView) older.findViewById(R.id.apr_img_sync)).getColorFilter());
    }

    @Test
    public void aRowShownAgainForAnotherReportShowsThatReportsSyncIconAndNoOtherImage() throws Exception {
        MainActivity main = Device.launch().get();
        // A report with a thumbnail fills row 0 first, so that the row view exists before a newer
        // report without a photo takes row 0.
        Screens.keep(Screens.unique("with a photo"), 0, Uri.fromFile(Screens.photo(folder.getRoot())));
        apprize_list list = (apprize_list) Screens.navigate(main, R.id.nav_list);
        // The connectivity broadcast starts a sync; the wait ends when row 0 shows the cloud-done
        // icon and a thumbnail.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.runUntil(() -> Screens.syncIcon(Screens.row(list, 0)) == R.drawable.ic_cloud_done_black_24dp
                && thumbnail(Screens.row(list, 0)) != null, "the synced report and its thumbnail");

        Screens.keep(Screens.unique("newer, no photo"), 0, null);
        // The reload puts the new, unsynced report without a photo in row 0, where neither the
        // earlier icon nor the earlier thumbnail may remain.
        main.sendBroadcast(new Intent(apprize_list.DATA_SAVED_BROADCAST));
        Screens.idle();
        View newer = Screens.row(list, 0);
        assertEquals(R.drawable.ic_sync_blue_24dp, Screens.syncIcon(newer));
        assertNull(thumbnail(newer));
    }

    @Test
    public void theAddButtonTappedTwiceOpensTheFormAndTheListKeepsOneReloadReceiver() throws Exception {
        MainActivity main = Device.launch().get();
        View list = Screens.navigate(main, R.id.nav_list).getView();
        // Two taps must still leave the form on top, and two Backs must still lead to the list.
        list.findViewById(R.id.fab).performClick();
        list.findViewById(R.id.fab).performClick();
        assertTrue(Screens.shown(main) instanceof ApprizeCreate);

        main.onBackPressed();
        main.onBackPressed();
        assertTrue(Screens.shown(main) instanceof apprize_list);
        // Counts the application's receivers that listen for the reload action; exactly one shows
        // that returning to the list does not register a second one.
        long receivers = shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(apprize_list.DATA_SAVED_BROADCAST)).count();
        assertEquals(1, receivers);
    }

    @Test
    public void anUpgradeMakesTheReportsTableAfresh() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Runs the upgrade from the current version to the next on the live database, then shows
        // that a report can still be stored with status 0.
        helper.onUpgrade(helper.getWritableDatabase(), DatabaseHelper.getDbVersion(), DatabaseHelper.getDbVersion() + 1);
        Screens.keep("kept after the upgrade", 0, null);
        assertEquals(0, Screens.statusOf("kept after the upgrade"));
    }

    @Test
    public void aTapOpensTheDetailAndDeleteAfterTheConfirmationRemovesTheReport() throws Exception {
        MainActivity main = Device.launch().get();
        String title = Screens.unique("delete");
        Screens.keep(title, 1, null);
        View detail = openDetail(main);
        assertEquals(title, text(detail, R.id.apprize_detail_title));
        // The content that Screens.keep stores for every report.
        assertEquals("เนื้อหาของเรื่องที่แจ้งไว้ในเครื่อง", text(detail, R.id.apprize_detail_content));
        assertNotNull(detail.findViewById(R.id.arrpize_detail_image));

        AlertDialog menu = menu(detail);
        // A synced report's menu holds one item, the delete at position 0.
        assertEquals(1, menu.getListView().getAdapter().getCount());
        menu.getListView().performItemClick(null, 0, 0);
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing delete only opens the confirmation; the report stays until the positive button
        // is pressed.
        assertEquals("kept until confirmed", 1, Screens.statusOf(title));
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        // After confirming, no report is kept under the title and the list is shown again.
        assertEquals(-1, Screens.statusOf(title));
        assertTrue(Screens.shown(main) instanceof apprize_list);
    }

    @Test
    public void sendAgainPostsTheUnsyncedReportAndTheListShowsItSynced() throws Exception {
        MainActivity main = Device.launch().get();
        String title = Screens.unique("send again");
        Screens.keep(title, 0, null);
        AlertDialog menu = menu(openDetail(main));
        ListAdapter items = menu.getListView().getAdapter();
        // An unsynced report gets a second menu item, at position 1, that sends it again.
        assertEquals("ส่งข้อมูลอีกครั้ง", items.getItem(1));

        menu.getListView().performItemClick(null, 1, 1);
        Device.runUntil(() -> Screens.statusOf(title) == 1, "the report to be sent");
        assertNotNull(Screens.posted(title));

        main.onBackPressed();
        Fragment list = Screens.shown(main);
        // Back returns to the list, whose row 0 now shows the report as synced.
        assertEquals(R.drawable.ic_cloud_done_black_24dp, Screens.syncIcon(Screens.row((apprize_list) list, 0)));
    }

    private static View openDetail(MainActivity main) {
        apprize_list list = (apprize_list) Screens.navigate(main, R.id.nav_list);
        // Row 0 is the newest report, which in both callers is the one just kept.
        Screens.row(list, 0).performClick();
        return Screens.shown(main).getView();
    }

    private static AlertDialog menu(View detail) {
        detail.findViewById(R.id.fab_detail).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Drawable thumbnail(View row) {
        return ((ImageView) row.findViewById(R.id.img_thb)).getDrawable();
    }

    private static PorterDuffColorFilter tint(MainActivity main, int color) {
        return new PorterDuffColorFilter(main.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }
}
