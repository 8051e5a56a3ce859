/*
 * Builds one session request whose target depends on whether a store was given. Without a store it
 * POSTs to the guest loyalty path and the inherited cliente() turns the answer into the client.
 * With a store it GETs that store's JSON and parses the nested "loja" object into a new Loja.
 * Answers are never cached.
 */
package conexao;

import app.api.ResponseListener;
import app.api.SessionRequest;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import model.Loja;

import org.json.JSONException;
import org.json.JSONObject;

/** Joins the loyalty programme as a guest; answers the client. With a store, fetches that store's details instead. */
public class ConvidadoRequest extends SessionRequest {

    /** The store whose details are fetched, or null when joining the loyalty programme. */
    public Loja loja;

    public ConvidadoRequest(ResponseListener listener, String cookie) {
        super(listener, cookie);
    }

    public ConvidadoRequest(ResponseListener listener, Loja loja, String cookie) {
        super(listener, cookie);
        this.loja = loja;
    }

    @Override
    public String getHttpMethod() {
        return loja != null ? "GET" : "POST";
    }

    @Override
    public String getPath() {
        // The store id goes straight into the path: id 12 gives /api/v1/lojas/12.json.
        return loja != null ? "/api/v1/lojas/" + loja.id + ".json" : "/fidelidade/convidado.json";
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public Object parseResponse(String response) throws JSONException, ErroConexaoException {
        if (loja != null) {
            return new Loja(new JSONObject(response).getJSONObject("loja"));
        }
        return cliente(response);
    }
}
