/*
 * Robolectric tests cover the four-level place picker, whose spinners are filled from the server
 * level by level. Picking a place loads the next level and resets the lower ones to the code "0".
 * The picker must also work when built in code, after the activity stops and starts again, and it
 * must show a toast starting with ":: " when a request fails. pick, shared with FormTest, waits
 * for a place to arrive and then selects it as a person would.
 */
package prirelor.gsocial.com.gsocial;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import launcher.Device;
import prirelor.gsocial.com.gsocial.CUSTOM_VIEWS.location_spinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlacePickerTest {

    @Test
    public void eachPickLoadsTheNextLevelFromTheServerAndResetsTheLowerOnes() throws Exception {
        View form = Screens.openForm(Device.launch().get()).getView();
        location_spinner picker = form.findViewById(R.id.location_view);

        pick(form, R.id.pv_spinner, "นครราชสีมา");
        pick(form, R.id.ap_spinner, "เมืองนครราชสีมา");
        pick(form, R.id.tb_spinner, "จอหอ");
        pick(form, R.id.vl_spinner, "บ้านสระตาราช");
        // Each level's code matches the place picked: "30", "01", "16" and "50241".
        assertEquals("30", picker.getPv_code());
        assertEquals("01", picker.getAp_code());
        assertEquals("16", picker.getTb_code());
        assertEquals("50241", picker.getVl_code());

        // A new province and district reset the lower levels: the village spinner is back to one
        // entry and both lower codes read "0".
        pick(form, R.id.pv_spinner, "ขอนแก่น");
        pick(form, R.id.ap_spinner, "เมืองขอนแก่น");
        assertEquals(1, ((Spinner) form.findViewById(R.id.vl_spinner)).getCount());
        assertEquals("0", picker.getTb_code());
        assertEquals("0", picker.getVl_code());
    }

    @Test
    public void aPickerBuiltInCodeLoadsTheProvincesAsAnInflatedOneDoes() throws Exception {
        MainActivity main = Device.launch().get();
        // Built with a context only, not inflated, and added to the activity so that it is
        // attached and laid out.
        location_spinner picker = new location_spinner(main);
        main.addContentView(picker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // "0" is the code before any pick.
        assertEquals("0", picker.getPv_code());
        pick(picker, R.id.pv_spinner, "นครราชสีมา");
        assertEquals("30", picker.getPv_code());
    }

    @Test
    public void afterTheFormStopsAndStartsAgainPickingAProvinceStillLoadsItsDistricts() throws Exception {
        ActivityController<MainActivity> main = Device.launch();
        View form = Screens.openForm(main.get()).getView();
        pick(form, R.id.pv_spinner, "นครราชสีมา");
        pick(form, R.id.ap_spinner, "เมืองนครราชสีมา");

        // Runs the activity through pause, stop, restart, start and resume; the two picks after it
        // only pass if the picker still loads districts.
        main.pause().stop().restart().start().resume();
        pick(form, R.id.pv_spinner, "เชียงใหม่");
        pick(form, R.id.ap_spinner, "เมืองเชียงใหม่");
    }

    @Test
    public void aFailedRequestShowsAToast() throws Exception {
        MainActivity main = Device.launch().get();
        // The form is opened while the site is unreachable; the toast then arrives asynchronously,
        // so the test waits for it.
        Screens.withTheSiteUnreachable(() -> Screens.openForm(main));
        Device.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, "a toast");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(":: "));
    }

    /** Waits for the spinner to hold the place, then picks it. */
    static void pick(View form, int spinnerId, String place) {
        Spinner spinner = form.findViewById(spinnerId);
        // A one-element array, so the lambda can record the index it finds.
        int[] at = {-1};
        Device.runUntil(() -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (place.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        }, place + " in the spinner");
        // The place is there, but the spinner must also be enabled to be picked.
        assertTrue(spinner.isEnabled());
        // A person picks from a laid-out spinner: the real selection, then the layout that tells
        // the listener.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        spinner.setSelection(at[0]);
        Screens.layout(form.getRootView());
        // Runs the work that the selection queued, such as the request for the next level.
        Screens.idle();
    }
}
