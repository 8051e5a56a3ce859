package br.com.ralratro.mobitsplaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;

/** The FullLab beacons: offered by the home, started near the mall or on entering it. */
@RunWith(RobolectricTestRunner.class)
public class FullLabTest {

    /**
     * Both location permissions, in the order the home requests them; the assertion compares
     * lists, so the order matters.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    @Rule public final StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void returningUserWithBluetooth() {
        prefs = app.getSharedPreferences(app.getString(R.string.shared_pref_prefix), 0);
        prefs.edit().putBoolean("primeiroAcesso", false).commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void noBeacons() {
        System.clearProperty("fulllab.beacons");
    }

    /** A GPS fix at the given distance north of the mall. */
    private void at(double metresNorth) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // A degree of latitude is about 111 320 m, so 50 m north adds 50 / 111320 ≈ 0.000449
        // degrees, while the longitude stays the mall's.
        fix.setLatitude(Double.parseDouble(app.getString(R.string.latitude_shopping)) + metresNorth / 111320.0);
        fix.setLongitude(Double.parseDouble(app.getString(R.string.longitude_shopping)));
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activatingNearTheMallAsksForLocationThenStoresTheBeaconsAndNotifiesTheirCampaignOnce() throws InterruptedException {
        // Only 100#1 and 200#7 are in range, yet the stored set asserted below also holds 100#2,
        // so it is not limited to the beacons reported near.
        System.setProperty("fulllab.beacons", "100#1,200#7");
        at(50);
        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment alert = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ALERTA_FULLLAB_TAG");
        ((AlertDialog) alert.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(LOCATION), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(LOCATION);
        // Request code 1 with two grants (0 is PERMISSION_GRANTED), matching the grant just made
        // so later permission checks agree.
        home.onRequestPermissionsResult(1, LOCATION, new int[]{0, 0});

        StandIn.waitFor(() -> prefs.getStringSet("listaBeacons", null) != null);
        assertEquals(new HashSet<>(Arrays.asList("100#1", "100#2", "200#7")), prefs.getStringSet("listaBeacons", null));
        NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        // Picasso's dispatcher batches its results on a delay, which runs as the clock moves on
        for (int step = 0; step < 80; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Two beacons are in range, yet exactly one notification, with id 11, must exist.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification campaign = shadowOf(notifications).getNotification(11);
        assertEquals("Semana do cliente", shadowOf(campaign).getContentTitle().toString());
    }

    @Test
    public void theMallGeofenceStartsTheBeaconsWhenTheClientArrives() {
        prefs.edit().putBoolean("aceitarOfertasGerais", true).putBoolean("MOSTRAR_ALERTA_FULLLAB", false).commit();
        shadowOf(app).grantPermissions(LOCATION);
        // 5 km north is outside the mall's reach; the assertion after setup shows that no beacon
        // set is stored there.
        at(5000);
        Robolectric.buildActivity(DestaquesActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs.getStringSet("listaBeacons", null));

        // 100 m north enters it. Here waitFor is the assertion: it fails with "timed out" if the
        // set is not stored within 20 s.
        at(100);
        StandIn.waitFor(() -> prefs.getStringSet("listaBeacons", null) != null);
    }
}
