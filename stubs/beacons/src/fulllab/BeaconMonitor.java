// Stand-in for FullLab's beacon SDK, which no registry serves and which needs Bluetooth LE beacons around:
// it monitors the beacons it is given ("major#minor") and reports each one that is in range. The beacons in
// range are those the run names in the system property "fulllab.beacons" (comma-separated "major#minor").
package fulllab;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/** Beacon monitoring: reports, on the main thread, each monitored beacon the device is near. */
public final class BeaconMonitor {

    public interface Listener {
        void onBeaconEntered(String major, String minor);
    }

    private BeaconMonitor() {
    }

    public static void start(Set<String> beacons, Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        for (String beacon : System.getProperty("fulllab.beacons", "").split(",")) {
            String[] id = beacon.trim().split("#");
            if (id.length == 2 && beacons.contains(id[0] + "#" + id[1])) {
                main.post(() -> listener.onBeaconEntered(id[0], id[1]));
            }
        }
    }
}
