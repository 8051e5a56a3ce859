/*
 * Dialog retry handler that calls reload on the activity with its current state, state.current,
 * and false as the second argument.
 */
package app.listeners;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.BaseRalratroActivity;

public final class CompletarRetryListener implements DialogInterface.OnClickListener {
    public final BaseRalratroActivity activity;

    public CompletarRetryListener(BaseRalratroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.reload(activity.state.current, false);
    }
}
