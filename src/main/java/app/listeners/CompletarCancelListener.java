/*
 * Dialog click handler that finishes the given activity, whatever button index it receives.
 */
package app.listeners;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.BaseRalratroActivity;

public final class CompletarCancelListener implements DialogInterface.OnClickListener {
    public final BaseRalratroActivity activity;

    public CompletarCancelListener(BaseRalratroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
