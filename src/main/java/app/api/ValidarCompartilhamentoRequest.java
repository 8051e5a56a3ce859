package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import model.ClientInfo;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the session and reads the client with the state of its data sharing with the mall's
 * parking partners. 401 when the session has expired.
 */
public final class ValidarCompartilhamentoRequest extends SessionRequest {

    public ValidarCompartilhamentoRequest(ResponseListener listener, String cookie) {
        super(listener, cookie);
    }

    @Override
    public String getPath() {
        return "/conta/compartilhamento.json";
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public HttpEntity getBody() {
        return null;
    }

    @Override
    public Object parseResponse(String response) throws JSONException, ErroConexaoException {
        JSONObject cliente = new JSONObject(response).optJSONObject("cliente");
        if (cliente == null) {
            throw new ErroConexaoException(-1001);
        }
        return new ClientInfo(cliente);
    }
}
