/*
 * A dialog button handler that cancels the dialog, so any cancel listener set on it fires, as if
 * the user backed out.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.DialogInterface;

/**
 * "Não" in a confirmation dialog: cancels the dialog, so its cancel listener runs.
 */
public final class NegativeClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
