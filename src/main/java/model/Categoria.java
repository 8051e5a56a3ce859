/*
 * A category with a required name and an optional id; the JSON constructor throws JSONException
 * when nome is absent, and a missing id becomes an empty string.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

/** A coupon category. */
public class Categoria {

    public String id;
    public String nome;

    public Categoria(String nome) {
        this.nome = nome;
    }

    public Categoria(JSONObject json) throws JSONException {
        id = json.optString("id");
        nome = json.getString("nome");
    }
}
