/*
 * Revokes the user's acceptance of terms by posting an optional revocation date to a path the
 * caller supplies, and reads back the updated client. The session cookie is handled by
 * SessionRequest. Errors 400 and 422 are both reported as -400 with the server's messages joined
 * by newlines, and other statuses go to the parent.
 */
package app.api;

import br.com.ralratro.mobitsplaza.ParceirosActivity;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import model.ClientInfo;
import util.DateFormatter;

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
 * Request para revogar os termos do usuário.
 */
public final class TermsRevokeRequest extends SessionRequest {
    /**
     * The endpoint path is passed in whole by the caller rather than built here.
     */
    public final String path;
    public final long revokedAt;
    /**
     * termsCode is kept but is not sent in the body or path.
     */
    public final String termsCode;

    public TermsRevokeRequest(ParceirosActivity responseListener, String sessionCookie, String path, long revokedAt, String termsCode) {
        super(responseListener, sessionCookie);
        this.path = path;
        this.revokedAt = revokedAt;
        this.termsCode = termsCode;
    }

    @Override
    public final String getHttpMethod() {
        return HttpPost.METHOD_NAME;
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public final HttpEntity getBody() throws UnsupportedEncodingException {
        List<BasicNameValuePair> formData = new ArrayList<BasicNameValuePair>();
        // Only a positive revokedAt is sent, formatted by DateFormatter; zero or a negative value
        // posts an empty form.
        if (revokedAt > 0) {
            String date = DateFormatter.formatDate(revokedAt);
            formData.add(new BasicNameValuePair("termo_revogado_em", date));
        }
        return new UrlEncodedFormEntity(formData, HTTP.UTF_8);
    }

    @Override
    public final Object parseResponse(final String responseText) throws JSONException {
        // cliente is required in the reply, and its absence throws JSONException rather than an
        // ErroConexaoException.
        JSONObject clientInfo = new JSONObject(responseText).getJSONObject("cliente");
        return new ClientInfo(clientInfo);
    }

    @Override
    public final void handleError(int statusCode, String errorDescription) throws JSONException, ErroConexaoException {
        // A 422 is treated like a 400, and both report code -400.
        if (statusCode == 400 || statusCode == 422) {
            JSONObject response = new JSONObject(errorDescription);
            StringBuilder errorMessage = new StringBuilder();
            JSONArray errorsArr = response.getJSONArray("errors");
            // All but the last message get a newline. The guard below means an empty errors array
            // yields an empty message instead of an error.
            for (int i = 0; i < errorsArr.length() - 1; i++) {
                errorMessage.append(errorsArr.getString(i)).append('\n');
            }
            if (errorsArr.length() > 0) {
                errorMessage.append(errorsArr.getString(errorsArr.length() - 1));
            }
            throw new ErroConexaoException(-400, errorMessage.toString());
        } else {
            super.handleError(statusCode, errorDescription);
        }
    }
}
