/*
 * Dialog click handler with an empty body, so a press does nothing further.
 */
package app.listeners;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // nada acontece
    }
}
