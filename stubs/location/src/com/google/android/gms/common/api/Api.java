// Stand-in for Google Play services' location service (play-services-location and its GoogleApiClient), which this
// host lacks: called members only. The client connects at once; geofences watch the device's GPS fixes (LocationManager).
package com.google.android.gms.common.api;

/** A Play services API that a client connects to. */
public final class Api {
}
