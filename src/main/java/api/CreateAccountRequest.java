/*
 * Posts a three-field form to create or complete an account, with caching off. A success returns
 * the ClientInfo built by the shared cliente helper, which fails with -1001 when the answer has no
 * "cliente". Failures carry the server's error text through erroDoServidor.
 */
package api;

import android.content.Context;

import app.api.ResponseListener;
import app.api.SessionRequest;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

/**
 * Creates or completes a client's account: posts the client JSON ({"cliente":{...}}), the app's
 * data and the device id. The answer is the client, with the new session in its Set-Cookie.
 */
public final class CreateAccountRequest extends SessionRequest {

    public final Context context;
    public final String clienteJson;
    /** Platform, device and app version (RalratroPlazaApplication.obterDadosAplicativo). */
    public String dadosAplicativo;

    /**
     * dadosAplicativo is left unset here. The caller assigns it before the request runs, because
     * getBody reads it on the background thread when it builds the form.
     */
    public CreateAccountRequest(Context context, ResponseListener listener, String cookie, String clienteJson) {
        super(listener, cookie);
        this.context = context;
        this.clienteJson = clienteJson;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public String getPath() {
        return "/conta/cadastro.json";
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @Override
    public HttpEntity getBody() throws UnsupportedEncodingException {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("cliente_json", clienteJson));
        form.add(new BasicNameValuePair("dados_aplicativo", dadosAplicativo));
        // The device id is sent under the field name "token".
        form.add(new BasicNameValuePair("token", RalratroPlazaApplication.getDeviceId(context)));
        // UTF-8 percent-encoding keeps non-ASCII characters of the client JSON intact; for example
        // "é" is sent as %C3%A9.
        return new UrlEncodedFormEntity(form, HTTP.UTF_8);
    }

    @Override
    public Object parseResponse(String response) throws JSONException, ErroConexaoException {
        // The new session is not read here. ApiRequest.doInBackground stores the Set-Cookie value
        // in the cookie field, and the listener takes it from the request.
        return cliente(response);
    }

    /** The status, negated, with the server's "errors" lines (or "error" text) as the message. */
    @Override
    public void handleError(int statusCode, String response) throws JSONException, ErroConexaoException {
        throw erroDoServidor(statusCode, response);
    }
}
