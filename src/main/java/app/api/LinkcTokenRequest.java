/*
 * Obtains an access token for the receipt API. It POSTs an empty JSON object to /auth/login on a
 * host named in resources, authenticating with HTTP Basic credentials that are also read from
 * resources. It returns a LinkcAuthRequest.LinkcToken holding the answer's "token" and "exp"
 * strings. Failures use the default handleError, minus the status with no message.
 */
package app.api;

import android.app.Application;
import android.util.Base64;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public final class LinkcTokenRequest extends ApiRequest {
    public Application application;

    public LinkcTokenRequest(ResultCapture resultCapture, Application application) {
        super(resultCapture);
        this.application = application;
    }

    @Override
    public final String getHttpMethod() {
        return HttpPost.METHOD_NAME;
    }

    @Override
    public final String getUrl() {
        return application.getString(R.string.base_url_linkc) + getPath();
    }

    @Override
    public final String getPath() {
        return "/auth/login";
    }

    @Override
    public final Map<String, String> getHeaders() {
        String usernamePassword = application.getString(R.string.linkc_api_usuario) + ":" + application.getString(R.string.linkc_api_senha);
        // NO_WRAP keeps the Base64 text on one line; a line break inside it would break the
        // Authorization header.
        String encodedPass = Base64.encodeToString(usernamePassword.getBytes(), Base64.NO_WRAP);
        Map<String, String> headers = RequestUtils.singletonHashMap("Accept", "application/vnd.linkc.com.br; version=1");
        headers.put("Authorization", String.format("Basic %s", encodedPass));
        // Set explicitly so ApiRequest does not replace it with the StringEntity's own text/plain
        // type.
        headers.put(HTTP.CONTENT_TYPE, "application/json");
        return headers;
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        JSONObject jsonObject = new JSONObject();
        // The body is just "{}"; the credentials travel in the Authorization header.
        return new StringEntity(jsonObject.toString(), HTTP.UTF_8);
    }

    @Override
    public final Object parseResponse(String responseText) throws JSONException {
        JSONObject obj = new JSONObject(responseText);
        String token = obj.getString("token");
        // exp is passed on as the raw string, without parsing.
        String expirationDate = obj.getString("exp");
        return new LinkcAuthRequest.LinkcToken(token, expirationDate);
    }
}
