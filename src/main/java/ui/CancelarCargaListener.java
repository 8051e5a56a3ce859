/*
 * Cancels and forgets the stores request held by ListarFavoritosActivity when its loading dialog
 * is cancelled.
 */
package ui;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ListarFavoritosActivity;

/** Cancelling the loading dialog cancels the store request. */
public final class CancelarCargaListener implements DialogInterface.OnCancelListener {

    public final ListarFavoritosActivity activity;

    public CancelarCargaListener(ListarFavoritosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Nulling tarefaLojas after cancelling keeps a second cancel from touching the same
        // request.
        if (activity.tarefaLojas != null) {
            activity.tarefaLojas.cancel();
            activity.tarefaLojas = null;
        }
    }
}
