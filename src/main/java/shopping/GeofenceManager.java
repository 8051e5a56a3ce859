/*
 * Registers one circular enter geofence around a location read from string resources, so that
 * entering it sends a broadcast to GeofenceBroadcastReceiver. registerGeofences checks location
 * permissions, resets state, builds the geofence and connects a GoogleApiClient. The connection
 * then calls onConnected, which builds the request and hands it, with a broadcast PendingIntent,
 * to the geofencing client. The context, geofence list and PendingIntent fields carry state
 * between those two steps, so onConnected relies on registerGeofences having run first. Connection
 * failure and suspension are only logged.
 */
package shopping;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

public final class GeofenceManager implements ResultCallback<Status>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Filled by registerGeofences and read by buildGeofencingRequest; null until the first
     * registration.
     */
    public ArrayList<Geofence> geofences;
    public Context context;
    /**
     * Cached so that later connections reuse it; registerGeofences sets it to null so a new one is
     * made.
     */
    public PendingIntent pendingIntent;

    @Override
    public final void onConnectionFailed(final ConnectionResult failure) {
        Log.i("geofence", "Connection failed: ConnectionResult.getErrorCode() = " + failure.getErrorCode());
    }

    @Override
    public final void onConnectionSuspended(final int i) {
        Log.i("geofence", "Connection suspended");
    }

    @Override
    public final void onConnected(final Bundle bundle) {
        try {
            final Context context = this.context;
            final GeofencingRequest request = this.buildGeofencingRequest();
            PendingIntent pendingIntent;
            if ((pendingIntent = this.pendingIntent) == null) {
                // With request code 0 and FLAG_UPDATE_CURRENT, the system returns the same
                // PendingIntent for this receiver each time and updates its extras.
                final Intent intent = new Intent(this.context, GeofenceBroadcastReceiver.class);
                // From API 31 every PendingIntent must declare its mutability; a geofence intent
                // must be mutable, so the mutable flag is added there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                }
                else {
                    this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                pendingIntent = this.pendingIntent;
            }
            // Geofences are added through the context's GeofencingClient, not through the
            // connected client, and the success listener does nothing.
            LocationServices.getGeofencingClient(context).addGeofences(request, pendingIntent)
                    .addOnSuccessListener(new GeofenceResultCallback());
        }
        catch (SecurityException ex) {
            // Thrown when location permission is missing by the time the geofences are added, e.g.
            // when it was revoked after registerGeofences checked it.
            Log.e("geofence", "Invalid location permission. You need to use ACCESS_FINE_LOCATION with geofences", ex);
        }
    }

    /**
     * Null entries are skipped, so a list holding only nulls gives an empty request, which the
     * builder rejects.
     */
    public final GeofencingRequest buildGeofencingRequest() {
        final ArrayList<Geofence> list = new ArrayList<Geofence>();
        if (this.geofences != null && !this.geofences.isEmpty()) {
            for (final Geofence geofence : this.geofences) {
                if (geofence != null) {
                    list.add(geofence);
                }
            }
        }
        // With INITIAL_TRIGGER_ENTER, a device already inside a geofence when it is added gets an
        // enter event right away.
        return new GeofencingRequest.Builder().setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(list).build();
    }

    @Override
    public final void onResult(final Status outcome) {
    }

    public final void registerGeofences(Context context) {
        // Fine location is always required, and from Android 10 (API 29) background location is
        // required too; without them the method returns with no state changed.
        final int finePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!(finePermission == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
            return;
        }

        this.context = context;
        this.geofences = new ArrayList<Geofence>();
        this.pendingIntent = null;
        // Double.valueOf and Float.valueOf throw NumberFormatException if a resource does not hold
        // a number.
        final double latitude = Double.valueOf(this.context.getString(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.latitude_shopping));
        final double longitude = Double.valueOf(this.context.getString(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.longitude_shopping));
        final float radius = Float.valueOf(this.context.getString(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.raio_geofence));
        // Accepted ranges: latitude -90 to 90, longitude -180 to 180, radius above 0.
        // The builder throws IllegalArgumentException outside them.
        this.geofences.add(new Geofence.Builder().setRequestId("1").setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(latitude, longitude, radius).setExpirationDuration(Geofence.NEVER_EXPIRE).build());
        // connect returns before the connection exists; the work continues in onConnected or
        // onConnectionFailed.
        synchronized (this) {
            new GoogleApiClient.Builder(this.context).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build().connect();
        }
    }
}
