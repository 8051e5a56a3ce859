/*
 * Sends the current password, the new one and its confirmation as a UTF-8 form in an uncached PUT.
 * A success returns the updated ClientInfo from the answer's "cliente". A rejection comes back
 * through erroDoServidor, so a 422 reaches the listener as -422 with the server's messages joined
 * by newlines.
 */
package api;

import app.api.ResponseListener;
import app.api.SessionRequest;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import model.ClientInfo;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** Changes the logged-in client's password; answers the client (no longer asked to change it). */
public final class TrocarSenhaRequest extends SessionRequest {

    public final String senhaAtual;
    public final String novaSenha;
    public final String confirmacao;

    public TrocarSenhaRequest(ResponseListener listener, String cookie, String senhaAtual, String novaSenha, String confirmacao) {
        super(listener, cookie);
        this.senhaAtual = senhaAtual;
        this.novaSenha = novaSenha;
        this.confirmacao = confirmacao;
    }

    @Override
    public String getHttpMethod() {
        return "PUT";
    }

    @Override
    public String getPath() {
        return "/conta/senha.json";
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public HttpEntity getBody() throws UnsupportedEncodingException {
        // This code does not check that the new password matches the confirmation; both are sent
        // as given.
        List<NameValuePair> campos = new ArrayList<>();
        campos.add(new BasicNameValuePair("senha_atual", senhaAtual));
        campos.add(new BasicNameValuePair("senha", novaSenha));
        campos.add(new BasicNameValuePair("senha_confirmacao", confirmacao));
        return new UrlEncodedFormEntity(campos, "UTF-8");
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        // Unlike CreateAccountRequest, a missing "cliente" makes getJSONObject throw
        // JSONException, which ApiRequest also reports as -1001.
        return new ClientInfo(new JSONObject(response).getJSONObject("cliente"));
    }

    /** The server's "errors" (joined by lines) or "error" text goes with minus the status. */
    @Override
    public void handleError(int statusCode, String body) throws JSONException, ErroConexaoException {
        throw erroDoServidor(statusCode, body);
    }
}
