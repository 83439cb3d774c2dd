/*
 * Robolectric tests drive the report form through the Screens and Device helpers: the order of the
 * submit checks, online saving with the GPS fix, gallery photos, a failed upload, and offline
 * saving followed by a later sync. A report is found by a title from Screens.unique; statusOf
 * reads 1 once it is synced, 0 while it is kept unsynced, and -1 when no report is kept under that
 * title. Screens.posted returns the fields the site received, or null if nothing was posted.
 */
package prirelor.gsocial.com.gsocial;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import launcher.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prirelor.gsocial.com.gsocial.PlacePickerTest.pick;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

    /**
     * Exactly 20 characters, the length the content check is aimed at; each character is a single
     * UTF-16 unit, so length() counts 20.
     */
    private static final String CONTENT_20 = "ถนนชำรุดเป็นหลุมใหญ่";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void submitChecksGpsThenTitleThenContentOf20ThenPlacesWhenOnline() throws Exception {
        View form = Screens.openForm(Device.launch().get()).getView();
        // Fixes the boundary: if the constant's length changed, the two content checks below would
        // no longer test the edge.
        assertEquals(20, CONTENT_20.length());

        // With GPS off, the GPS message comes first even though the title is still empty, which
        // shows that the GPS check runs before the title check.
        Screens.gps(false);
        assertSubmitSays(form, "ระบบต้องการใช้บริการหาตำแหน่งที่ตั้ง (GPS)");
        Screens.gps(true);
        assertSubmitSays(form, "กรุณากรอกชื่อเรือง");
        // substring(1) leaves 19 characters, one short, so the content message is expected.
        type(form, Screens.unique("rules"), CONTENT_20.substring(1));
        assertSubmitSays(form, "กรุณากรอกเนื้อหา มากว่า 20 ตัวอักษร");
        // At exactly 20 characters the content passes and the check moves on to the province.
        type(form, Screens.unique("rules"), CONTENT_20);
        assertSubmitSays(form, "กรุณากรอกพื้นที่จังหวัด");
        // Each pick moves the failing check one level down, from province to district to
        // sub-district.
        pick(form, R.id.pv_spinner, "นครราชสีมา");
        assertSubmitSays(form, "กรุณากรอกพื้นที่อำเภอ");
        pick(form, R.id.ap_spinner, "เมืองนครราชสีมา");
        assertSubmitSays(form, "กรุณากรอกพื้นที่ตำบล");
    }

    @Test
    public void onlineTheReportIsPostedWithTheTypedFieldsAndTheGpsFixAndKeptSynced() throws Exception {
        MainActivity main = Device.launch().get();
        View form = Screens.openForm(main).getView();
        // A fix at 14.97, 102.1 is fed to the shadow LocationManager before saving; the form posts
        // it as "_lan" and "_lng", read back as "14.97,102.1".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(14.97);
        fix.setLongitude(102.1);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        String title = Screens.unique("online");

        fillAndSave(form, title);
        // The post finishes asynchronously, so the test waits until the kept report reads synced
        // before checking what was sent.
        Device.runUntil(() -> Screens.statusOf(title) == 1, "the report to be kept synced");

        Map<String, Object> posted = Screens.posted(title);
        assertEquals(CONTENT_20 + " เร่งด่วน", posted.get("content"));
        assertEquals("draft", posted.get("status"));
        // The four level codes of the picked places, joined as "30/01/16/50241", are the same
        // values PlacePickerTest reads from the picker.
        assertEquals("30/01/16/50241", posted.get("pv_code") + "/" + posted.get("ap_code") + "/" + posted.get("tb_code") + "/" + posted.get("vl_code"));
        assertEquals("14.97,102.1", posted.get("_lan") + "," + posted.get("_lng"));
        // With no photo chosen, the image field is posted as an empty string.
        assertEquals("", posted.get("gsocial_apprize_image_uri"));
        assertEquals(main.getString(R.string.success_saving), Screens.latestDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(Screens.shown(main) instanceof apprize_list);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosFromTheGalleryAreStoredEachUnderItsOwnNameAndTheirUrlsPostedAndKept() throws Exception {
        MainActivity main = Device.launch().get();
        // Both photos carry the same file name in different folders, so the last check proves that
        // the second save does not overwrite the first.
        File road = Screens.photo(new File(folder.getRoot(), "phone A"), "IMG_0001.png", "ic_add_a_photo_24dp");
        File bridge = Screens.photo(new File(folder.getRoot(), "phone B"), "IMG_0001.png", "ic_clear_red_24dp");
        String roadTitle = Screens.unique("road photo");
        String bridgeTitle = Screens.unique("bridge photo");

        fillAndSave(pickFromTheGallery(main, Uri.fromFile(road)), roadTitle);
        Device.runUntil(() -> Screens.statusOf(roadTitle) == 1, "the report to be kept synced");
        // The success dialog of the first save is dismissed before the second form is opened.
        ShadowDialog.getLatestDialog().dismiss();
        fillAndSave(pickFromTheGallery(main, Uri.fromFile(bridge)), bridgeTitle);
        Device.runUntil(() -> Screens.statusOf(bridgeTitle) == 1, "the report to be kept synced");

        Screens.assertPhotoStored(roadTitle, road);
        Screens.assertPhotoStored(bridgeTitle, bridge);
    }

    @Test
    public void aPhotoThatCannotBeUploadedEndsTheSavingWithAnErrorAndKeepsTheForm() throws Exception {
        MainActivity main = Device.launch().get();
        // The file is never created, so the upload has nothing to read and fails.
        View form = pickFromTheGallery(main, Uri.fromFile(new File(folder.getRoot(), "deleted since.png")));
        String title = Screens.unique("upload failed");

        fillAndSave(form, title);
        // While saving, a ProgressDialog is the newest dialog; after the queued work runs it must
        // be closed, an error dialog starting with can_not_save must follow, no report may be
        // kept, and the same form view must still be shown.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        Screens.idle();
        assertFalse(progress.isShowing());
        assertTrue(Screens.latestDialogMessage().startsWith(main.getString(R.string.can_not_save)));
        assertEquals(-1, Screens.statusOf(title));
        assertSame(form, Screens.shown(main).getView());
    }

    /** Opens the form and gives it the photo that the gallery hands back. */
    private static View pickFromTheGallery(MainActivity main, Uri photo) {
        View form = Screens.openForm(main).getView();
        form.findViewById(R.id.dialog_select_image).performClick();
        Screens.idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the image chooser is the gallery, which starts an ACTION_PICK activity for
        // a result.
        chooser.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Hands back RESULT_OK with the photo URI as the data, as a gallery would.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        return form;
    }

    @Test
    public void offlineTheReportIsKeptUnsyncedWithoutPlacesAndTheNextSyncSendsIt() throws Exception {
        MainActivity main = Device.launch().get();
        // Offline before the form opens, so the offline-mode notice appears on opening.
        Screens.online(false);
        View form = Screens.openForm(main).getView();
        assertEquals(main.getString(R.string.your_use_offline_mode), Screens.latestDialogMessage());
        String title = Screens.unique("offline");
        // No places are picked: the offline save keeps the report with status 0 without the place
        // checks, and nothing reaches the site.
        type(form, title, CONTENT_20);

        form.findViewById(R.id.fab_save).performClick();
        assertEquals(0, Screens.statusOf(title));
        assertEquals(main.getString(R.string.saveing_offline_mode), Screens.latestDialogMessage());
        assertNull(Screens.posted(title));

        assertSentByTheNextSync(main, title);
    }

    @Test
    public void aPostThatFailsOfflineKeepsTheReportUnsyncedAndTheNextSyncSendsIt() throws Exception {
        MainActivity main = Device.launch().get();
        View list = Screens.navigate(main, R.id.nav_list).getView();
        // The form is opened while the site is unreachable; after saving, the network goes
        // offline, and the report must end up kept unsynced instead of posted.
        Screens.withTheSiteUnreachable(() -> list.findViewById(R.id.fab).performClick());
        View form = Screens.shown(main).getView();
        String title = Screens.unique("failed post");

        fillAndSave(form, title);
        Screens.online(false);
        Device.runUntil(() -> Screens.statusOf(title) == 0, "the report to be kept");
        assertEquals(main.getString(R.string.saveing_offline_mode), Screens.latestDialogMessage());
        assertNull(Screens.posted(title));

        assertSentByTheNextSync(main, title);
    }

    private static void assertSentByTheNextSync(MainActivity main, String title) {
        Screens.online(true);
        // The broadcast reaches the receiver that MainActivity registered; only the prefix of the
        // content is compared, because the callers save it with and without a suffix.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.runUntil(() -> Screens.statusOf(title) == 1, "the sync to send the report");
        assertTrue(((String) Screens.posted(title).get("content")).startsWith(CONTENT_20));
    }

    private static void fillAndSave(View form, String title) {
        // Content of 20 characters plus a suffix, above the minimum, with the four places that
        // give codes 30, 01, 16 and 50241.
        type(form, title, CONTENT_20 + " เร่งด่วน");
        pick(form, R.id.pv_spinner, "นครราชสีมา");
        pick(form, R.id.ap_spinner, "เมืองนครราชสีมา");
        pick(form, R.id.tb_spinner, "จอหอ");
        pick(form, R.id.vl_spinner, "บ้านสระตาราช");
        form.findViewById(R.id.fab_save).performClick();
    }

    private static void type(View form, String title, String content) {
        ((EditText) form.findViewById(R.id.apprTitle)).setText(title);
        ((EditText) form.findViewById(R.id.apprContent)).setText(content);
    }

    private static void assertSubmitSays(View form, String message) {
        form.findViewById(R.id.fab_save).performClick();
        // Reads the newest dialog, then dismisses it so the form is in front again for the next
        // click.
        assertEquals(message, Screens.latestDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
    }
}
