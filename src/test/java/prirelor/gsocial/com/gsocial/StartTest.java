/*
 * Checks the app's start: the splash saves the remote settings into the session, opens
 * MainActivity and finishes, and the main screen then shows the map. A second test checks that the
 * saved appUp counter decides whether the cached report groups are fetched again.
 */
package prirelor.gsocial.com.gsocial;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launcher.Device;
import prirelor.gsocial.com.gsocial.core.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads the same shared settings the app writes, because both use the Robolectric application.
     */
    private final Session session = new Session(RuntimeEnvironment.getApplication());

    @Test
    public void theSplashStoresTheRemoteSettingsThenOpensTheMapAndFinishes() throws Exception {
        Device.boot();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Device.nextStartedActivity(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash's timer thread calls finish() right after startActivity().
        Device.runUntil(splash::isFinishing, "the splash to finish");
        assertEquals("https://app.example", session.getString("appURL"));
        assertEquals("app.example", session.getString("appURLPrefix"));
        assertEquals("3", session.getString("appUp"));
        assertEquals("[{\"m\":1,\"n\":\"ถนนและทางเท้า\"},{\"m\":2,\"n\":\"ไฟฟ้าและแสงสว่าง\"},{\"m\":3,\"n\":\"ขยะและสิ่งแวดล้อม\"}]",
                session.getString("apprize_group"));

        // Starts the main screen with the very intent the splash sent, so any extras it carries
        // are used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(Screens.shown(main) instanceof page_maps);
    }

    @Test
    public void anUnchangedCounterKeepsTheCachedGroupsAndAChangedOneReplacesThem() throws Exception {
        // A saved counter of "3" equal to the remote one must leave "cached" in place.
        session.CreateSessionString("appUp", "3");
        session.CreateSessionString("apprize_group", "cached");
        Device.launch();
        assertEquals("cached", session.getString("apprize_group"));

        // A saved "2" differs from the remote "3", so the counter is overwritten and the group
        // list is reloaded.
        session.CreateSessionString("appUp", "2");
        Device.launch();
        assertEquals("3", session.getString("appUp"));
        assertTrue(session.getString("apprize_group").contains("ถนนและทางเท้า"));
    }
}
