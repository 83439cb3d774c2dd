/*
 * Robolectric tests reach the list, About and the map from MainActivity's options menu, check
 * About's texts, and check that starting with GPS off shows the gps_off dialog, whose positive
 * button opens the location settings.
 */
package prirelor.gsocial.com.gsocial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import launcher.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void theListAboutAndTheMapAreReachedFromTheMainScreen() throws Exception {
        MainActivity main = Device.launch().get();

        assertTrue(Screens.navigate(main, R.id.nav_list) instanceof apprize_list);

        // About shows the two string resources and a fixed version line.
        Fragment about = Screens.navigate(main, R.id.nav_about);
        assertTrue(about instanceof Aboutus);
        assertEquals(main.getString(R.string.app_detail), text(about, R.id.gsocial_detail));
        assertEquals(main.getString(R.string.prirelor_context), text(about, R.id.prirelor_detail));
        assertEquals("version 1.0", text(about, R.id.appversion));

        // The map is reached again from another page, not only at start.
        assertTrue(Screens.navigate(main, R.id.nav_map) instanceof page_maps);
    }

    @Test
    public void withGpsOffTheMapAsksToTurnItOnAndOffersTheSettings() throws Exception {
        Device.boot();
        // GPS is turned off before launch, so the map page reports it through noOpen as the
        // activity starts.
        Screens.gps(false);
        MainActivity main = Device.launch().get();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(R.string.gps_off), Screens.latestDialogMessage());
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued click before the started intent is read.
        Screens.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    private static String text(Fragment fragment, int id) {
        return String.valueOf(((TextView) fragment.getView().findViewById(id)).getText());
    }
}
