package launcher;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prirelor.gsocial.com.gsocial.MainActivity;
import prirelor.gsocial.com.gsocial.R;

/**
 * Starts the app on the stand-in device and prints which screen it shows
 * (mvn test -Dtest=StartApp, as the README says). Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = Device.launch().get();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        System.out.println("The app started: " + main.getClass().getSimpleName() + " shows "
                + (shown == null ? "nothing" : shown.getClass().getSimpleName()) + " at " + System.getProperty("gsocial.uri"));
    }
}
