/*
 * Retry handler that dismisses the dialog, then starts a new splash load only when none is already
 * running.
 */
package app.listeners;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.SplashActivity;

public final class SplashRetryListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashRetryListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The isLoading check keeps a tap from starting a second load alongside one in progress.
        if (!activity.isLoading())
            activity.load();
    }
}
