package prirelor.gsocial.com.gsocial;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import launcher.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aConnectivityChangeUploadsThePhotoPostsTheReportMarksItSyncedAndTheListReloads() throws Exception {
        MainActivity main = Device.launch().get();
        String title = Screens.unique("sync");
        File photo = Screens.photo(folder.getRoot());
        Screens.keep(title, 0, Uri.fromFile(photo));
        apprize_list list = (apprize_list) Screens.navigate(main, R.id.nav_list);
        assertEquals(R.drawable.ic_sync_blue_24dp, Screens.syncIcon(Screens.row(list, 0)));

        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.runUntil(() -> Screens.statusOf(title) == 1, "the report to be synced");

        Map<String, Object> posted = Screens.posted(title);
        assertEquals("publish", posted.get("status"));
        Screens.assertPhotoStored(title, photo);
        Device.runUntil(() -> Screens.syncIcon(Screens.row(list, 0)) == R.drawable.ic_cloud_done_black_24dp, "the list to show it synced");
    }

    @Test
    public void withNoNetworkTheSyncSendsNothingAndAsksForTheInternet() throws Exception {
        MainActivity main = Device.launch().get();
        String title = Screens.unique("no network");
        Screens.keep(title, 0, null);
        Screens.online(false);

        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle();
        assertEquals("กรุณาเชื่อมต่อ อินเทอร์เน็ต", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Screens.statusOf(title));
        assertNull(Screens.posted(title));
    }
}
