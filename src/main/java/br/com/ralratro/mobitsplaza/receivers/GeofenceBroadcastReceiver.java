package br.com.ralratro.mobitsplaza.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import beacon.BeaconPrefs;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives the mall geofence registered by GeofenceManager. Entering the mall starts the FullLab
 * beacons, under the same conditions the home screen checks: beacons offered by this app, the
 * user accepts offers and Bluetooth is on.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError()) {
            Log.e("geofence", "Evento de geofence com erro: " + (event == null ? "nenhum" : event.getErrorCode()));
            return;
        }
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER && BeaconPrefs.isBeaconAvailable(context)
                && BeaconPrefs.acceptsGeneralOffers(context) && bluetooth != null && bluetooth.isEnabled()) {
            ((RalratroPlazaApplication) context.getApplicationContext()).startFullLab();
        }
    }
}
