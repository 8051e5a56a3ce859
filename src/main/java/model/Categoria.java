package model;

import org.json.JSONException;
import org.json.JSONObject;

/** A coupon category. */
public class Categoria {

    public int id;
    public String nome;

    public Categoria(JSONObject json) throws JSONException {
        id = json.getInt("id");
        nome = json.getString("nome");
    }
}
