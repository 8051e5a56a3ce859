/*
 * Cancels and forgets the films request held by ListarFilmesActivity when its loading dialog is
 * cancelled.
 */
package ui;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ListarFilmesActivity;

/** Cancelling the films' loading dialog stops the request. */
public final class CancelarCargaFilmesListener implements DialogInterface.OnCancelListener {

    public final ListarFilmesActivity activity;

    public CancelarCargaFilmesListener(ListarFilmesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Clearing the field makes a repeated cancel find null and do nothing.
        if (activity.tarefaFilmes != null) {
            activity.tarefaFilmes.cancel();
            activity.tarefaFilmes = null;
        }
    }
}
