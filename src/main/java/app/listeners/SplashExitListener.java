/*
 * Dialog click handler that closes the splash activity, ignoring both the dialog and the button
 * index.
 */
package app.listeners;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.SplashActivity;

public final class SplashExitListener implements android.content.DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashExitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
