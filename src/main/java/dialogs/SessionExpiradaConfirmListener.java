/*
 * Hands the button press to the activity's own handling of an expired session, passing the
 * activity in as the context.
 */
package dialogs;

import android.content.DialogInterface;

import app.listeners.RalratroPlazaActivity;

/**
 * OK button of the expired-session alert (kind 6, the only kind used): the screen handles the
 * expired session (back to the sign-in flow).
 */
public final class SessionExpiradaConfirmListener implements DialogInterface.OnClickListener {
    public final RalratroPlazaActivity activity;

    public SessionExpiradaConfirmListener(int kind, RalratroPlazaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The activity is both the receiver and the argument of tratarSessaoExpirada; what happens
        // next is decided by that method.
        activity.tratarSessaoExpirada(activity);
    }
}
