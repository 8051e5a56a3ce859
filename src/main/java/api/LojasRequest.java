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

/** The mall's stores, optionally only those of an area, only the food ones, or those with a tag. */
public final class LojasRequest extends SessionRequest {

    public String area = "";
    public String tag = "";
    public boolean somenteAlimentacao;

    public LojasRequest(ResponseListener listener, String cookie) {
        super(listener, cookie);
    }

    @Override
    public String getPath() {
        try {
            return "/api/v1/lojas.json?area=" + URLEncoder.encode(area, "UTF-8") + "&tag=" + URLEncoder.encode(tag, "UTF-8")
                    + (somenteAlimentacao ? "&alimentacao=1" : "");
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
