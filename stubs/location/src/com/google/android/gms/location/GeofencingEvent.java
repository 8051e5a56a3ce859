// Stand-in for Google Play services' location service (play-services-location and its GoogleApiClient), which this
// host lacks: called members only. The client connects at once; geofences watch the device's GPS fixes (LocationManager).
package com.google.android.gms.location;

import android.content.Intent;

/** A geofence transition, read from the intent the geofencing client sent. */
public final class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.gms.location.stand_in.transition";

    private final int transition;

    private GeofencingEvent(int transition) {
        this.transition = transition;
    }

    /** The event in the intent, or null when it holds none. */
    public static GeofencingEvent fromIntent(Intent intent) {
        return intent.hasExtra(EXTRA_TRANSITION) ? new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1)) : null;
    }

    /**
     * Always false: this stub's events never carry an error, unlike those of Play services.
     */
    public boolean hasError() {
        return false;
    }

    public int getErrorCode() {
        return -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }
}
