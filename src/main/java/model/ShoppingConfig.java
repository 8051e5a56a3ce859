/*
 * Reads one key/value setting from JSON: a missing "chave" throws JSONException, and a missing
 * "valor" becomes an empty string.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

/** One setting of the mall, as a key and its value. */
public class ShoppingConfig {

    public String chave;
    public String valor;

    public ShoppingConfig(JSONObject json) throws JSONException {
        chave = json.getString("chave");
        valor = json.optString("valor", "");
    }
}
