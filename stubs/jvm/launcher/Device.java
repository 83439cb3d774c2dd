package launcher;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import prirelor.gsocial.com.gsocial.MainActivity;
import prirelor.gsocial.com.gsocial.SplashActivity;
import site.SiteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android device that hosts the app, under Robolectric: brings up the site's
 * stand-in server, grants the permissions that the user would grant, and starts the app from its
 * launcher activity as Android does, following the splash's intent into MainActivity.
 */
public final class Device {

    private Device() {
    }

    public static void boot() throws Exception {
        SiteServer.start();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the splash, lets its 1.5 s pass and opens the activity that it starts. */
    public static ActivityController<MainActivity> launch() throws Exception {
        boot();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStartedActivity(splash);
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    public static Intent nextStartedActivity(Activity activity) {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, "an activity to be started");
        return started[0];
    }

    /** Runs the main looper, as Android would, until the condition holds (10 s at most). */
    public static void runUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
