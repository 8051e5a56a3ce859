package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.ArrayList;

import model.Loja;
import model.Oferta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The offers in one store's showcase (a restaurant's menu). */
public final class OfertasLoadTask extends SessionRequest {

    public final Loja loja;

    public OfertasLoadTask(ResponseListener listener, Loja loja, String cookie) {
        super(listener, cookie);
        this.loja = loja;
    }

    @Override
    public String getPath() {
        return "/api/v1/lojas/" + loja.id + "/ofertas.json";
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        ArrayList<Oferta> ofertas = new ArrayList<>();
        JSONArray array = new JSONObject(response).getJSONArray("ofertas");
        for (int i = 0; i < array.length(); i++) {
            ofertas.add(new Oferta(array.getJSONObject(i), loja));
        }
        return ofertas;
    }

    /** The server's "errors" (joined by lines) or "error" text goes with minus the status. */
    @Override
    public void handleError(int statusCode, String body) throws JSONException, ErroConexaoException {
        throw erroDoServidor(statusCode, body);
    }
}
