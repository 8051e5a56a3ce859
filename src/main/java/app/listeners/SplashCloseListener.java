/*
 * Dialog click handler that finishes the splash activity, whatever button index it receives.
 */
package app.listeners;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.SplashActivity;

public final class SplashCloseListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashCloseListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
