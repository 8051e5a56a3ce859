/*
 * Fetches one film by its numeric code and returns a Filme built from the answer's "filme" object.
 */
package api;

import app.api.ResponseListener;
import app.api.SessionRequest;

import model.Filme;

import org.json.JSONException;
import org.json.JSONObject;

/** One film by its code (a deep link carries only the code). */
public final class FilmeRequest extends SessionRequest {

    public final int codigo;

    public FilmeRequest(ResponseListener listener, String cookie, int codigo) {
        super(listener, cookie);
        this.codigo = codigo;
    }

    @Override
    public String getPath() {
        // The code goes straight into the path: codigo 42 gives /api/v1/filmes/42.json. Failures
        // get ApiRequest's default, minus the status with no message.
        return "/api/v1/filmes/" + codigo + ".json";
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return new Filme(new JSONObject(response).getJSONObject("filme"));
    }
}
