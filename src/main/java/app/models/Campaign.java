package app.models;

import org.json.JSONException;
import org.json.JSONObject;

/** A coupon campaign. */
public class Campaign {

    public int id;
    public String nome;

    public Campaign(JSONObject json) throws JSONException {
        id = json.getInt("id");
        nome = json.getString("nome");
    }
}
