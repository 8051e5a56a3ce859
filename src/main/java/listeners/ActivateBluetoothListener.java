/*
 * Starts the system's request to turn Bluetooth on, from DestaquesActivity, so the answer returns
 * to that activity.
 */
package listeners;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

import br.com.ralratro.mobitsplaza.DestaquesActivity;

/** "Ativar" of the Bluetooth dialog: asks the system to turn Bluetooth on; the answer comes back as 3002. */
public final class ActivateBluetoothListener implements DialogInterface.OnClickListener {

    public final DestaquesActivity activity;

    public ActivateBluetoothListener(DestaquesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Started from the activity, not the dialog, so the system's answer reaches
        // DestaquesActivity's result handling under request code 3002, which it must check for.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3002);
    }
}
