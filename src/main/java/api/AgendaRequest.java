/*
 * Fetches the mall's agenda as a list. The tipo field picks both the endpoint and the JSON array
 * key, and parseResponse turns each array element into an Evento or an Espetaculo. Server failures
 * reach the listener through erroDoServidor.
 */
package api;

import app.api.ResponseListener;
import app.api.SessionRequest;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.ArrayList;

import model.Espetaculo;
import model.Evento;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The mall's agenda: its events (EVENTOS) or its theatre's shows (ESPETACULOS). */
public final class AgendaRequest extends SessionRequest {

    public static final int EVENTOS = 1;
    public static final int ESPETACULOS = 2;

    /**
     * Any value other than EVENTOS selects the shows path and the "espetaculos" key, not only
     * ESPETACULOS.
     */
    public final int tipo;

    public AgendaRequest(ResponseListener listener, String cookie, int tipo) {
        super(listener, cookie);
        this.tipo = tipo;
    }

    @Override
    public String getPath() {
        return tipo == EVENTOS ? "/api/v1/eventos.json" : "/api/v1/espetaculos.json";
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        // Typed as Object so one list can hold either model; with tipo 1 every element is an
        // Evento.
        ArrayList<Object> itens = new ArrayList<>();
        JSONArray array = new JSONObject(response).getJSONArray(tipo == EVENTOS ? "eventos" : "espetaculos");
        for (int i = 0; i < array.length(); i++) {
            itens.add(tipo == EVENTOS ? new Evento(array.getJSONObject(i)) : new Espetaculo(array.getJSONObject(i)));
        }
        return itens;
    }

    /** The server's "errors" (joined by lines) or "error" text goes with minus the status. */
    @Override
    public void handleError(int statusCode, String body) throws JSONException, ErroConexaoException {
        throw erroDoServidor(statusCode, body);
    }
}
