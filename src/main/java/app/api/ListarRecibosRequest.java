/*
 * Lists the parking payment receipts shared for one client, named by its user id in the query, and
 * maps each "recibos" element to a Recibo. Caching is off. Failures, such as a 422, carry the
 * server's text as minus the status.
 */
package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.ArrayList;

import model.ClientInfo;
import model.Recibo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The parking payment receipts Nepos shares for the client (answers 422 when the sharing is not active). */
public final class ListarRecibosRequest extends SessionRequest {

    public final ClientInfo cliente;

    public ListarRecibosRequest(ResponseListener listener, ClientInfo cliente) {
        // The cookie argument is fixed here, so the caller supplies only the client, which travels
        // as the query's cliente value.
        super(listener, "");
        this.cliente = cliente;
    }

    @Override
    public String getPath() {
        // getUserId is concatenated without URL encoding; an id of 15 gives
        // recibos.json?cliente=15.
        return "/api/v1/estacionamento/recibos.json?cliente=" + cliente.getUserId();
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        ArrayList<Recibo> recibos = new ArrayList<>();
        JSONArray array = new JSONObject(response).getJSONArray("recibos");
        for (int i = 0; i < array.length(); i++) {
            recibos.add(new Recibo(array.getJSONObject(i)));
        }
        return recibos;
    }

    /** The server's "errors" (joined by lines) or "error" text goes with minus the status. */
    @Override
    public void handleError(int statusCode, String body) throws JSONException, ErroConexaoException {
        throw erroDoServidor(statusCode, body);
    }
}
