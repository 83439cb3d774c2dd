package prirelor.gsocial.com.gsocial;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import launcher.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListDetailTest {

    @Test
    public void theListShowsTheKeptReportsNewestFirstWithTitleAndSyncState() throws Exception {
        MainActivity main = Device.launch().get();
        Screens.keep("older, synced", 1, null);
        Screens.keep("newer, not synced", 0, null);
        apprize_list list = (apprize_list) Screens.navigate(main, R.id.nav_list);

        View newer = Screens.row(list, 0);
        assertEquals("newer, not synced", text(newer, R.id.apr_title));
        assertEquals(R.drawable.ic_sync_blue_24dp, Screens.syncIcon(newer));
        assertEquals(tint(main, R.color.BrightOrange), ((ImageView) newer.findViewById(R.id.apr_img_sync)).getColorFilter());
        View older = Screens.row(list, 1);
        assertEquals("older, synced", text(older, R.id.apr_title));
        assertEquals(R.drawable.ic_cloud_done_black_24dp, Screens.syncIcon(older));
        assertEquals(tint(main, R.color.BlueGreen), ((ImageView) older.findViewById(R.id.apr_img_sync)).getColorFilter());
    }

    @Test
    public void aTapOpensTheDetailAndDeleteAfterTheConfirmationRemovesTheReport() throws Exception {
        MainActivity main = Device.launch().get();
        String title = Screens.unique("delete");
        Screens.keep(title, 1, null);
        View detail = openDetail(main);
        assertEquals(title, text(detail, R.id.apprize_detail_title));
        assertEquals("เนื้อหาของเรื่องที่แจ้งไว้ในเครื่อง", text(detail, R.id.apprize_detail_content));
        assertNotNull(detail.findViewById(R.id.arrpize_detail_image));

        AlertDialog menu = menu(detail);
        assertEquals(1, menu.getListView().getAdapter().getCount());
        menu.getListView().performItemClick(null, 0, 0);
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("kept until confirmed", 1, Screens.statusOf(title));
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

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
        assertEquals("ส่งข้อมูลอีกครั้ง", items.getItem(1));

        menu.getListView().performItemClick(null, 1, 1);
        Device.runUntil(() -> Screens.statusOf(title) == 1, "the report to be sent");
        assertNotNull(Screens.posted(title));

        main.onBackPressed();
        Fragment list = Screens.shown(main);
        assertEquals(R.drawable.ic_cloud_done_black_24dp, Screens.syncIcon(Screens.row((apprize_list) list, 0)));
    }

    private static View openDetail(MainActivity main) {
        apprize_list list = (apprize_list) Screens.navigate(main, R.id.nav_list);
        Screens.row(list, 0).performClick();
        return Screens.shown(main).getView();
    }

    private static AlertDialog menu(View detail) {
        detail.findViewById(R.id.fab_detail).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static PorterDuffColorFilter tint(MainActivity main, int color) {
        return new PorterDuffColorFilter(main.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }
}
