/*
 * Builds the WPS ticket query path from the ticket number and the optional promocao, and maps the
 * JSON answer into a TicketEstacionamento. numero, dataEntrada, valorTotal and valor are required,
 * so a missing one throws JSONException; stay, charged time and discount fall back to 0 or an
 * empty string.
 */
package tasks;

import android.content.Context;

import app.api.ResponseListener;

import carregamento.WpsRequest;

import modelo.TicketEstacionamento;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WPS ticket as the garage's gateway prices it now: entry, stay and amounts in cents, less the
 * discount of promotion promocao when it is set.
 */
public class ConsultaTicketWpsTask extends WpsRequest {

    private final String numero;
    /**
     * Must be set before the path is built; 0 or below sends no promotion parameter.
     */
    public int promocao;

    public ConsultaTicketWpsTask(Context context, ResponseListener listener, String numero) {
        super(context, listener);
        this.numero = numero;
    }

    @Override
    public String getPath() {
        return "/tickets/" + numero + (promocao > 0 ? "?promocao=" + promocao : "");
    }

    @Override
    public Object parseResponse(String body) throws JSONException, ParseException {
        JSONObject json = new JSONObject(body);
        TicketEstacionamento ticket = new TicketEstacionamento();
        ticket.numero = json.getString("numero");
        // The zone must be an RFC 822 offset such as -0300, otherwise parsing throws
        // ParseException.
        ticket.dataEntrada = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(json.getString("dataEntrada"));
        ticket.minutosPermanencia = json.optInt("minutosPermanencia", 0);
        ticket.tempoCobrado = json.optString("tempoCobrado", "");
        ticket.valorTotal = json.getInt("valorTotal");
        ticket.valorDesconto = json.optInt("valorDesconto", 0);
        ticket.valor = json.getInt("valor");
        // The garage id comes from the request's own garage, not from the answer.
        ticket.garagemId = garagem().getGaragemId();
        return ticket;
    }
}
