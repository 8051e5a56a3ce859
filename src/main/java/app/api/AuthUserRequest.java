/*
 * Sends an authorised POST to /AuthUser with the container as a UTF-8 form field, then checks the
 * returned UserResponseData for an error before handing the JSON back as a string. The email given
 * to the constructor is never sent; parseResponse writes it into UserResponseData so the caller
 * gets it back alongside the server's data. Any errorMessage already set on the AuthorizedRequest
 * side is checked before the body is parsed.
 */
package app.api;

import android.content.Context;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthUserRequest extends AuthorizedRequest {
    public String email;
    public String container;

    public AuthUserRequest(Context context, ResponseListener listener, String email, String container) {
        super(context, listener);
        this.email = email;
        this.container = container;
    }

    @Override
    public final String getHttpMethod() {
        return HttpPost.METHOD_NAME;
    }

    @Override
    public final String getPath() {
        return "/AuthUser";
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        // Only the container goes into the form body; email stays local and is added to the result
        // in parseResponse.
        List<BasicNameValuePair> formData = new ArrayList<BasicNameValuePair>();
        formData.add(new BasicNameValuePair("container", container));
        return new UrlEncodedFormEntity(formData, HTTP.UTF_8);
    }

    @Override
    public final Object parseResponse(String responseText) throws JSONException, ErroConexaoException {

        // A pending errorMessage from the base request is reported with code 10502 before any
        // attempt to parse the text as JSON.
        if (this.errorMessage != null)
            AuthorizedRequest.throwConnectionError(10502, this.errorMessage);

        JSONObject json = new JSONObject(responseText);

        JSONObject userRespData = json.getJSONObject("UserResponseData");

        // getBoolean throws JSONException when the error key is missing, so the server must always
        // send it; codeError and message are read only when error is true.
        boolean error = userRespData.getBoolean("error");
        if (error) {
            int codeError = userRespData.getInt("codeError");
            String message = userRespData.getString("message");
            AuthorizedRequest.throwConnectionError(codeError, message);
        }
        // put replaces any email the server may have sent, and toString re-serialises the whole
        // response, not just UserResponseData.
        userRespData.put("email", this.email);
        return json.toString();
    }
}
