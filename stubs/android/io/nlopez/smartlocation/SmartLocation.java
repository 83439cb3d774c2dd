package io.nlopez.smartlocation;

import android.content.Context;

import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

/**
 * Stand-in for SmartLocation (io.nlopez.smartlocation), which no registry serves here: the calls
 * that the form chains, down to one fix from the given provider.
 */
public class SmartLocation {

    private SmartLocation() {
    }

    /**
     * The context is dropped here, whereas SmartLocation keeps it to set up its providers.
     */
    public static SmartLocation with(Context context) {
        return new SmartLocation();
    }

    public LocationControl location(LocationGooglePlayServicesWithFallbackProvider provider) {
        return new LocationControl(provider);
    }

    public static class LocationControl {

        private final LocationGooglePlayServicesWithFallbackProvider provider;
        private LocationParams params = LocationParams.BEST_EFFORT;
        private boolean oneFix;

        LocationControl(LocationGooglePlayServicesWithFallbackProvider provider) {
            this.provider = provider;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        public void start(OnLocationUpdatedListener listener) {
            provider.start(listener, params, oneFix);
        }
    }
}
