/*
 * Runs the signed-in start-up call with the session cookie and caching off. It returns a
 * ClientInfo built from the answer's "cliente".
 */
package api;

import app.api.RequestUtils;
import app.api.ResponseListener;
import app.api.SessionRequest;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import model.ClientInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start-up data of a signed-in user, sent by the splash with the session cookie: the client
 * as the server has it now. An expired session answers -401.
 */
public final class LoggedInRequest extends SessionRequest {

    public LoggedInRequest(ResponseListener listener, String cookie) {
        super(listener, cookie);
    }

    @Override
    public final String getPath() {
        return "/api/v1/inicio/cliente.json";
    }

    @Override
    public final boolean shouldCache() {
        return false;
    }

    @Override
    public final Object parseResponse(String response) throws JSONException, ErroConexaoException {
        // A missing or null "cliente" becomes -1001 rather than a ClientInfo built from nothing.
        // The check works on the raw text before the answer is parsed into an object.
        if (RequestUtils.isNullField(response, "cliente")) {
            throw new ErroConexaoException(-1001);
        }
        return new ClientInfo(new JSONObject(response).getJSONObject("cliente"));
    }
}
