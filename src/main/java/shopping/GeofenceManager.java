package shopping;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import compat.PermissionCompat;
import connection.ConnectionFailure;
import geofencing.GeofenceItem;
import geofencing.GeofenceRequest;
import geofencing.GeofencingApiClient;
import geofencing.LocationApi;
import locationdata.CircularGeofence;
import result.Outcome;
import result.ResultHandler;
import services.AddGeofencesCall;
import tasks.ApiCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers one circular geofence around the configured location. registerGeofences checks
 * permissions and connects a client, and onConnected sends the add request. Failures and
 * suspensions are only logged.
 */
public final class GeofenceManager implements ResultHandler, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public ArrayList<GeofenceItem> geofences;
    public Context context;
    public PendingIntent pendingIntent;

    @Override
    public final void onConnectionFailed(final ConnectionFailure failure) {
        Log.i("geofence", new StringBuilder(66).append("Connection failed: ConnectionResult.getErrorCode() = ").append(failure.errorCode).toString());
    }

    @Override
    public final void onConnectionSuspended(final int i) {
        Log.i("geofence", "Connection suspended");
    }

    @Override
    public final void onConnected(final Bundle bundle) {
        try {
            final Context context = this.context;
            // loaded but not used further
            final Api<Api.c_2.c_3> api = LocationApi.API;
            final com.google.android.gms.common.api.b_2 client = new GeofencingApiClient(context);
            final GeofenceRequest buildGeofencingRequest = this.buildGeofencingRequest();
            PendingIntent pendingIntent;
            // Created once and reused on later reconnects; registerGeofences resets it to null, so
            // each registration builds a new one.
            if ((pendingIntent = this.pendingIntent) == null) {
                final Intent intent = new Intent(this.context, GeofenceBroadcastReceiver.class);
                // From API 31 every PendingIntent must declare its mutability, so the immutable
                // flag is added only there.
                if (Build.VERSION.SDK_INT >= 31) {
                    // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
                    this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 167772160);
                }
                else {
                    // FLAG_UPDATE_CURRENT
                    this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 134217728);
                }
                pendingIntent = this.pendingIntent;
            }
            final String attributionTag = client.b;
            final GeofenceRequest taggedRequest = new GeofenceRequest(buildGeofencingRequest.geofences, buildGeofencingRequest.initialTrigger, buildGeofencingRequest.tag, attributionTag);
            final ApiCall.Builder builder = new ApiCall.Builder<>();
            builder.call = new AddGeofencesCall(taggedRequest, pendingIntent);
            builder.methodKey = 2424;
            client.b(1, builder.build()).addSuccessListener(new GeofenceResultCallback());
        }
        catch (SecurityException ex) {
            Log.e("geofence", "Invalid location permission. You need to use ACCESS_FINE_LOCATION with geofences", (Throwable)ex);
        }
    }

    /**
     * Null entries are skipped, so a list holding only nulls gives an empty request and fails the
     * check below.
     */
    public final GeofenceRequest buildGeofencingRequest() {
        final ArrayList<CircularGeofence> list = new ArrayList<CircularGeofence>();
        if (this.geofences != null && !this.geofences.isEmpty()) {
            for (final GeofenceItem geofence : this.geofences) {
                if (geofence != null) {
                    o7.n_2.a("Geofence must be created using Geofence.Builder.", (geofence instanceof CircularGeofence));
                    list.add((CircularGeofence)geofence);
                }
            }
        }
        o7.n_2.a("No geofence has been added to this request.", !list.isEmpty());
        return new GeofenceRequest(list, 1, "", null);
    }

    @Override
    public final void onResult(final Outcome outcome) {
        final Status status = (Status)outcome;
    }

    /**
     * Does nothing unless fine location is granted and, from API 29, background location as well.
     */
    public final void registerGeofences(Context context) {
        final int finePermission = PermissionCompat.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        if (!(finePermission == 0 && (Build.VERSION.SDK_INT < 29 || PermissionCompat.checkPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0))) {
            return;
        }

        // State is reset on each call, so a repeat call replaces the geofence and the
        // PendingIntent.
        this.context = context;
        this.geofences = new ArrayList<GeofenceItem>();
        this.pendingIntent = null;
        // Coordinates and radius come from string resources; a non-numeric value throws
        // NumberFormatException.
        final double latitude = Double.valueOf(this.context.getString(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.latitude_shopping));
        final double longitude = Double.valueOf(this.context.getString(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.longitude_shopping));
        final float radius = Float.valueOf(this.context.getString(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.raio_geofence));
        // Accepted ranges: latitude -90 to 90, longitude -180 to 180, radius above 0.
        final boolean validLatitude = latitude >= -90.0 && latitude <= 90.0;
        o7.n_2.a("Invalid latitude: " + latitude, validLatitude);
        final boolean validLongitude = longitude >= -180.0 && longitude <= 180.0;
        o7.n_2.a("Invalid longitude: " + longitude, validLongitude);
        final boolean validRadius = radius > 0.0f;
        o7.n_2.a("Invalid radius: " + radius, validRadius);
        this.geofences.add(new CircularGeofence("1", 1, (short) 1, latitude, longitude, radius, -1L, 0, -1));
        synchronized (this) {
            final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this.context);
            builder.l.add(this);
            builder.m.add(this);
            final Api api = LocationApi.API;
            o7.n_2.j(api, "Api must not be null");
            builder.g.put(api, null);
            o7.n_2.j(api.a, "Base client builder must not be null");
            final List scopes = Collections.emptyList();
            builder.b.addAll(scopes);
            builder.a.addAll(scopes);
            builder.a().a();
        }
    }
}
