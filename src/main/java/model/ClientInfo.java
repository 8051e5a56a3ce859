package model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mall's client, as the server's "cliente" object. It is kept in the preferences file
 * "cliente" under "cliente_objeto".
 */
public class ClientInfo {

    public JSONObject json;

    public ClientInfo(JSONObject json) {
        this.json = json;
    }

    /** The client stored on this device, or an empty one. */
    public ClientInfo(Context context) {
        try {
            json = new JSONObject(context.getSharedPreferences("cliente", Context.MODE_PRIVATE).getString("cliente_objeto", ""));
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    public void save(Context context) {
        context.getSharedPreferences("cliente", Context.MODE_PRIVATE).edit().putString("cliente_objeto", json.toString()).commit();
    }

    /** 0 when there is no account. */
    public int getId() {
        return json.optInt("id");
    }
}
