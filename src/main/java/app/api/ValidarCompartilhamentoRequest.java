package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import org.json.JSONException;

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
    public Object parseResponse(String response) throws JSONException, ErroConexaoException {
        return cliente(response);
    }
}
