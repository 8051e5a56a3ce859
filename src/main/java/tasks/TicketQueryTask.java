/*
 * Adds the ticket path to the PagamentoTask request and replaces its parsing with a TicketNepos
 * built from the answer.
 */
package tasks;

import android.content.Context;

import app.api.ResponseListener;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import modelos.TicketNepos;

import org.json.JSONException;
import org.json.JSONObject;

import tarefas.PagamentoTask;

/**
 * A Nepos parking ticket by its number, at the gateway of the stored Nepos lot: entry time and the
 * amounts due and already paid, in reais.
 */
public class TicketQueryTask extends PagamentoTask {

    private final String numeroTicket;

    public TicketQueryTask(Context context, ResponseListener listener, String numeroTicket) {
        super(context, listener);
        this.numeroTicket = numeroTicket;
    }

    @Override
    public String getPath() {
        return "/tickets/" + numeroTicket;
    }

    @Override
    public Object parseResponse(String body) throws JSONException, ErroConexaoException {
        JSONObject json = new JSONObject(body);
        TicketNepos ticket = new TicketNepos();
        // numeroTicket is required and throws JSONException when missing. The other fields default
        // to an empty date text and zero amounts, so an answer lacking them reads as nothing due
        // and nothing paid.
        ticket.numeroTicket = json.getString("numeroTicket");
        // The entry time stays text; it is not parsed into a date here.
        ticket.dataEntrada = json.optString("dataEntrada", "");
        ticket.valorTotal = json.optDouble("valorTotal", 0);
        ticket.valorPago = json.optDouble("valorPago", 0);
        return ticket;
    }
}
