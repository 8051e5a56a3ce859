/*
 * Reads both keys with optString, so a campaign missing its id or name still builds instead of
 * throwing.
 */
package app.models;

import org.json.JSONObject;

/** A coupon campaign of the coupon list, by which the list can be filtered. */
public class Campaign {

    public String id;
    public String nome;

    public Campaign(JSONObject json) {
        id = json.optString("id");
        nome = json.optString("nome");
    }
}
