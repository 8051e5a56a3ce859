// Stand-in for Google Play services' location service (play-services-location and its GoogleApiClient), which this
// host lacks: called members only. The client connects at once; geofences watch the device's GPS fixes (LocationManager).
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

/** Entry to the location APIs. */
public final class LocationServices {

    public static final Api API = new Api();

    private LocationServices() {
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
