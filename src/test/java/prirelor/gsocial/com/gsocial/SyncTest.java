/*
 * Checks the background sync of reports kept on the phone. Reports and photos are kept straight
 * into the database with status 0, a connectivity broadcast starts the sync, and Device.runUntil
 * polls until every row reads status 1. The test then reads the server's store to check each
 * report was posted once with its content, place codes and stored photo, and checks that the
 * list's sync icons change. The offline test checks that nothing is sent and the status stays 0.
 */
package prirelor.gsocial.com.gsocial;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import launcher.Device;
import prirelor.gsocial.com.gsocial.apprizeSyncAndSQLite.apprizeSyncAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Content and place codes given to keep() and later compared with what the server received.
     */
    private static final String BENCH = "ม้านั่งในสวนสาธารณะหักเสียหายหลายตัว";
    private static final String[] BENCH_PLACE = {"30", "01", "16", "50241"};
    private static final String GRAFFITI = "มีการพ่นสีบนสะพานข้ามคลองหลายจุด";
    private static final String[] GRAFFITI_PLACE = {"40", "01", "01", "40101"};

    @Test
    public void aConnectivityChangeUploadsEachPhotoPostsEachReportOnceMarksThemSyncedAndTheListReloads() throws Exception {
        MainActivity main = Device.launch().get();
        String bench = Screens.unique("Broken bench, park");
        String graffiti = Screens.unique("Graffiti on bridge");
        String lamp = Screens.unique("Street lamp out");
        // Both photos share the name IMG_0001.png but show different pictures, so the byte checks
        // below fail if one stored copy overwrites the other.
        File photo = Screens.photo(new File(folder.getRoot(), "phone A"), "IMG_0001.png", "ic_add_a_photo_24dp");
        File lampPhoto = Screens.photo(new File(folder.getRoot(), "phone B"), "IMG_0001.png", "ic_clear_red_24dp");
        Screens.keep(bench, BENCH, BENCH_PLACE, 0, Uri.fromFile(photo));
        // Kept with no photo, to check that a report without an image is still posted.
        Screens.keep(graffiti, GRAFFITI, GRAFFITI_PLACE, 0, null);
        Screens.keep(lamp, 0, Uri.fromFile(lampPhoto));
        apprize_list list = (apprize_list) Screens.navigate(main, R.id.nav_list);
        // Before the sync the newest row shows the blue sync icon.
        assertEquals(R.drawable.ic_sync_blue_24dp, Screens.syncIcon(Screens.row(list, 0)));

        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls because the sync runs off the main thread; all three rows must reach status 1.
        Device.runUntil(() -> Screens.statusOf(bench) == 1 && Screens.statusOf(graffiti) == 1 && Screens.statusOf(lamp) == 1, "the reports to be synced");

        assertPostedAsKept(bench, BENCH, BENCH_PLACE);
        Screens.assertPhotoStored(bench, photo);
        Screens.assertPhotoStored(lamp, lampPhoto);
        // With no photo, both the posted and the kept image URI are empty strings.
        assertEquals("", assertPostedAsKept(graffiti, GRAFFITI, GRAFFITI_PLACE).get("gsocial_apprize_image_uri"));
        assertEquals("", Screens.imageOf(graffiti));
        // The list reloads asynchronously after the sync, so its icons are polled as well.
        Device.runUntil(() -> Screens.syncIcon(Screens.row(list, 0)) == R.drawable.ic_cloud_done_black_24dp
                && Screens.syncIcon(Screens.row(list, 1)) == R.drawable.ic_cloud_done_black_24dp, "the list to show them synced");
    }

    /** The report was posted once, as "publish", with the content and place codes it was kept with. */
    private static Map<String, Object> assertPostedAsKept(String title, String content, String[] place) {
        Map<String, Object> posted = Screens.posted(title);
        assertEquals("publish", posted.get("status"));
        assertEquals(content, posted.get("content"));
        // The codes must come back as JSON strings; a JSON number would parse to a Double and fail
        // this comparison.
        assertEquals(Arrays.asList(place), Arrays.asList(posted.get("pv_code"), posted.get("ap_code"), posted.get("tb_code"), posted.get("vl_code")));
        return posted;
    }

    @Test
    public void theSyncServiceIsMadeAndBoundAsTheSystemDoes() {
        // A non-null binder is what the system needs to reach the sync adapter.
        assertNotNull(Robolectric.buildService(apprizeSyncAdapter.SyncService.class).create().get().onBind(new Intent()));
    }

    @Test
    public void withNoNetworkTheSyncSendsNothingAndAsksForTheInternet() throws Exception {
        MainActivity main = Device.launch().get();
        String title = Screens.unique("no network");
        Screens.keep(title, 0, null);
        // Offline is set after launch, so only the sync triggered by the broadcast sees no
        // network.
        Screens.online(false);

        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle();
        assertEquals("กรุณาเชื่อมต่อ อินเทอร์เน็ต", ShadowToast.getTextOfLatestToast());
        // The row stays at 0 and the store has no line for it.
        assertEquals(0, Screens.statusOf(title));
        assertNull(Screens.posted(title));
    }
}
