package io.nlopez.smartlocation.location.config;

/**
 * Stand-in for SmartLocation's LocationParams. BEST_EFFORT takes the most accurate provider that
 * is on.
 */
public class LocationParams {

    public static final LocationParams BEST_EFFORT = new LocationParams();

    private LocationParams() {
    }
}
