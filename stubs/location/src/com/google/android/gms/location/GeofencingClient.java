// Stand-in for Google Play services' location service (play-services-location and its GoogleApiClient), which this
// host lacks: called members only. The client connects at once; geofences watch the device's GPS fixes (LocationManager).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds geofences: each one watches the GPS fixes, and the first fix inside its circle (also the last
 * known one) sends its PendingIntent with the ENTER transition. A geofence with the same id replaces the
 * earlier one.
 */
public final class GeofencingClient {

    private static final Map<String, LocationListener> watching = new HashMap<>();

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (Geofence geofence : request.geofences) {
            LocationListener watch = new LocationListener() {
                boolean inside;

                @Override
                public void onLocationChanged(Location fix) {
                    Location center = new Location("");
                    center.setLatitude(geofence.latitude);
                    center.setLongitude(geofence.longitude);
                    boolean now = fix.distanceTo(center) < geofence.radius;
                    // Only entries are ever reported; Play services also reports exits and dwells
                    // when they are asked for.
                    if (now && !inside && (geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                        Intent event = new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
                        try {
                            pendingIntent.send(context, 0, event);
                        } catch (PendingIntent.CanceledException e) {
                            manager.removeUpdates(this);
                        }
                    }
                    inside = now;
                }
            };
            LocationListener earlier = watching.put(geofence.requestId, watch);
            if (earlier != null) {
                manager.removeUpdates(earlier);
            }
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, watch, Looper.getMainLooper());
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                watch.onLocationChanged(last);
            }
        }
        // Always returns a completed success; a missing location permission makes
        // requestLocationUpdates throw here instead of failing the task as in Play services.
        return Tasks.forResult(null);
    }
}
