/*
 * Handles a dialog button by opening, from the given activity, the system's app details screen for
 * a fixed package name.
 */
package dialogos;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Type 5: opens the system settings of the WebView package, so the user can enable it. */
public final class ConfigurarWebviewListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Activity activity;

    public ConfigurarWebviewListener(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uri.fromParts with the scheme "package" gives package:com.google.android.webview, which
        // is the URI form that ACTION_APPLICATION_DETAILS_SETTINGS expects.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "com.google.android.webview", null));
        activity.startActivity(intent);
    }
}
