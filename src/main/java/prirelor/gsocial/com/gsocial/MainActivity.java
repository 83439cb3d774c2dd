/*
 * Swaps one page at a time into R.id.frameLayout: the map on first creation, then whichever of the
 * map, the report list or About the options menu picks, each built fresh. A NetworkStateChecker
 * receiver listens for CONNECTIVITY_ACTION broadcasts for as long as the activity exists: it is
 * registered in onCreate and unregistered in onDestroy. The activity hands itself to the map and
 * list pages, and as their page_maps.onOpenGPS it answers noOpen with a dialog leading to the
 * location settings.
 */
package prirelor.gsocial.com.gsocial;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import prirelor.gsocial.com.gsocial.core.NetworkStateChecker;

/**
 * The main screen: shows the map, the report list or About in R.id.frameLayout, chosen from the
 * action bar, and syncs unsynced reports whenever the connectivity changes.
 */
public class MainActivity extends AppCompatActivity implements page_maps.onOpenGPS {

    /**
     * Kept in a field so that onDestroy unregisters the very instance onCreate registered.
     */
    private NetworkStateChecker networkStateChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        networkStateChecker = new NetworkStateChecker();
        registerReceiver(networkStateChecker, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Only on a first start: when the activity is recreated, the fragment manager restores the
        // page that was shown, and showing the map here would replace it.
        if (savedInstanceState == null) {
            show(page_maps.newInstance(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item handled; any other id falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.nav_map:
                show(page_maps.newInstance(this));
                return true;
            case R.id.nav_list:
                show(apprize_list.newInstance("G-Social", this));
                return true;
            case R.id.nav_about:
                show(Aboutus.newInstance());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment fragment) {
        // replace drops whatever page the frame held, and nothing is added to the back stack, so
        // Back does not undo these switches.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    /**
     * GPS is off: says so and offers the system's location settings.
     */
    @Override
    public void noOpen() {
        // The activity does not learn whether GPS was turned on: the positive button only opens
        // the settings screen, and the null listener on Cancel just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.gps_off)
                .setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Registration in onCreate always happens, so this call is paired with it; unregistering a
        // receiver that was never registered would throw IllegalArgumentException.
        unregisterReceiver(networkStateChecker);
        super.onDestroy();
    }
}
