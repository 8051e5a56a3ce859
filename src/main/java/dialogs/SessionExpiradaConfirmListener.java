package dialogs;

import android.content.DialogInterface;

import app.listeners.RalratroPlazaActivity;

/**
 * OK button of a session alert, chosen by kind. Kind 6 is the expired-session alert: the screen
 * handles the expired session (back to the sign-in flow).
 */
public final class SessionExpiradaConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final RalratroPlazaActivity activity;

    public SessionExpiradaConfirmListener(int kind, RalratroPlazaActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 6) {
            activity.tratarSessaoExpirada(activity);
        }
    }
}
