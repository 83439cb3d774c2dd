package io.nlopez.smartlocation.location.providers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.config.LocationParams;

/**
 * Stand-in for SmartLocation's provider of the same name: with no Play services here, it always
 * takes its fallback, Android's LocationManager (GPS when it is on, else the network provider).
 */
public class LocationGooglePlayServicesWithFallbackProvider {

    private final Context context;

    public LocationGooglePlayServicesWithFallbackProvider(Context context) {
        this.context = context;
    }

    public void start(final OnLocationUpdatedListener listener, LocationParams params, final boolean oneFix) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationListener updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (oneFix) {
                    manager.removeUpdates(this);
                }
                listener.onLocationUpdated(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission, or no such provider: no fix, as with SmartLocation.
        }
    }
}
