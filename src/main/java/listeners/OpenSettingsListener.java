/*
 * A dialog button listener that opens the system settings screen for this app's own package.
 */
package listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import br.com.ralratro.mobitsplaza.DestaquesActivity;

/** "Abrir configurações" after a denied location permission: the app's page in the system settings. */
public final class OpenSettingsListener implements DialogInterface.OnClickListener {

    public final DestaquesActivity activity;

    public OpenSettingsListener(DestaquesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package: URI built from getPackageName() selects this app's details page; neither
        // the dialog nor the clicked button index is used.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
