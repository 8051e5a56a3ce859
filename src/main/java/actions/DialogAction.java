/*
 * Handles a dialog button tap by checking the kind fixed at construction. Only kind 9 does
 * anything: it sends this app's own store listing to RedesSociais. Any other kind, and the which
 * argument, are ignored.
 */
package actions;

import android.app.Activity;
import android.content.DialogInterface;

import shopping.RedesSociais;

/**
 * A dialog button whose action is chosen by kind. Kind 9 is the "rate the app" button: it opens
 * the app's page in the store app, or in the browser when no store app is installed.
 */
public final class DialogAction implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;

    public DialogAction(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 9) {
            // The package name is read at tap time. It completes both addresses: the market-scheme
            // one first, then the web page.
            String id = activity.getPackageName();
            new RedesSociais(activity).open("market://details?id=" + id,
                    "https://play.google.com/store/apps/details?id=" + id);
        }
    }
}
