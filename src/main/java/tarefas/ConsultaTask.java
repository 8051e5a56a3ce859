/*
 * Supplies the ticket-specific path for a PagamentoTask, whose shared URL, headers and parsing
 * turn the answer into the ReciboNepos that getIdentificacaoIntegracao reads back.
 */
package tarefas;

import android.content.Context;

import app.api.ResponseListener;

import modelos.ReciboNepos;

/**
 * Asks the Nepos gateway for the latest payment transaction of a ticket.
 */
public class ConsultaTask extends PagamentoTask {

    private final String numeroTicket;

    public ConsultaTask(Context context, ResponseListener listener, String numeroTicket) {
        super(context, listener);
        this.numeroTicket = numeroTicket;
    }

    @Override
    public String getPath() {
        // The ticket number is inserted as given, without URL encoding.
        return "/tickets/" + numeroTicket + "/transacao";
    }

    /** The integration id of the transaction found; called only after a successful answer. */
    public String getIdentificacaoIntegracao() {
        return ((ReciboNepos) getResult()).identificacaoIntegracao;
    }
}
