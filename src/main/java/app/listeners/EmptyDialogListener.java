/*
 * Dialog click handler whose body is empty, so a press adds no action of its own.
 */
package app.listeners;

import android.content.DialogInterface;

public final class EmptyDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
//       nao faz nada
    }
}
