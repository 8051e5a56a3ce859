/*
 * Lists the stores that carry one tag. The tag is URL-encoded into the query, and every element of
 * the "lojas" array becomes a Loja.
 */
package api;

import app.api.ResponseListener;
import app.api.SessionRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import model.Loja;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The mall's stores that carry a tag. */
public final class LojasRequest extends SessionRequest {

    public final String tag;

    public LojasRequest(ResponseListener listener, String cookie, String tag) {
        super(listener, cookie);
        this.tag = tag;
    }

    @Override
    public String getPath() {
        try {
            // Encoding keeps a tag with spaces or ampersands in one parameter: "cafe & bar" gives
            // tag=cafe+%26+bar. Failures use ApiRequest's default, minus the status with no
            // message.
            return "/api/v1/lojas.json?tag=" + URLEncoder.encode(tag, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        ArrayList<Loja> lojas = new ArrayList<>();
        JSONArray array = new JSONObject(response).getJSONArray("lojas");
        for (int i = 0; i < array.length(); i++) {
            lojas.add(new Loja(array.getJSONObject(i)));
        }
        return lojas;
    }
}
