/*
 * Posts login, senha and token as a UTF-8 form to the sign-in endpoint, never caching the result.
 * On success the cliente object becomes a ClientInfo. handleError maps 401 to the server's own
 * error and joins the messages of a 400 reply into one ErroConexaoException with code -400. Every
 * other status goes to SessionRequest.
 */
package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import model.ClientInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request para o Login.
 */
public final class LoginRequest extends SessionRequest {
    /**
     * login, password and token are set by the caller after construction and read only when
     * getBody builds the form.
     */
    public String login;
    public String password;
    public String token;
    /**
     * Kept even when parsing fails, because it is stored before any check.
     */
    public String lastResponse;

    public LoginRequest(ResponseListener responseListener, String cookie) {
        super(responseListener, cookie);
    }

    @Override
    public final String getHttpMethod() {
        return HttpPost.METHOD_NAME;
    }

    @Override
    public final boolean shouldCache() {
        return false;
    }

    @Override
    public final String getPath() {
        return "/conta/sign_in.json";
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        List<BasicNameValuePair> formData = new ArrayList<BasicNameValuePair>();
        formData.add(new BasicNameValuePair("login", login));
        formData.add(new BasicNameValuePair("senha", password));
        formData.add(new BasicNameValuePair("token", token));
        return new UrlEncodedFormEntity(formData, HTTP.UTF_8);
    }

    @Override
    public final Object parseResponse(final String responseText) throws JSONException, ErroConexaoException {

        // Salvar a última resposta recebida.
        lastResponse = responseText;

        // A reply whose cliente field RequestUtils.isNullField reports as null is turned into
        // error -1001 before JSONObject is built.
        if (RequestUtils.isNullField(responseText, "cliente"))
            throw new ErroConexaoException(-1001);

        JSONObject clientInfo = new JSONObject(responseText).getJSONObject("cliente");

        return new ClientInfo(clientInfo);
    }

    @Override
    public final void handleError(int statusCode, String errorDescription) throws JSONException, ErroConexaoException {
        // A 401 is rethrown through erroDoServidor with the raw body as its description.
        if (statusCode == 401)  // 401 = Unauthorized, with the server's message
            throw erroDoServidor(statusCode, errorDescription);
        else if (statusCode == 400) {
            JSONObject response;

            // A 400 body must be JSON with an errors array, otherwise JSONException escapes
            // instead of ErroConexaoException.
            response = new JSONObject(errorDescription);
            JSONArray errorsArr = response.getJSONArray("errors");
            String errdesc = "";

            // Messages are joined with newlines, e.g. ["a","b"] gives "a\nb". An empty array gives
            // an empty description.
            for (int i = 0; i < errorsArr.length(); i++) {
                if (i != 0)
                    errdesc += "\n";
                errdesc += errorsArr.get(i).toString();
            }

            throw new ErroConexaoException(-400, errdesc);
        } else
            super.handleError(statusCode, errorDescription);
    }
}
