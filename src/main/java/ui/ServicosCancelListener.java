/*
 * Cancels and forgets the services request of ListarServicosDoShoppingActivity when its loading
 * dialog is cancelled.
 */
package ui;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity;

/** Cancelling the services' loading dialog stops the request. */
public final class ServicosCancelListener implements DialogInterface.OnCancelListener {

    public final ListarServicosDoShoppingActivity activity;

    public ServicosCancelListener(ListarServicosDoShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Nulling servicosRequest after cancelling keeps a second cancel from touching the same
        // request.
        if (activity.servicosRequest != null) {
            activity.servicosRequest.cancel();
            activity.servicosRequest = null;
        }
    }
}
