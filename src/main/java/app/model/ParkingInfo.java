package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A parking stay found by the Nepos API for a card. */
public class ParkingInfo {

    public String cardNumber;
    public String entrada;
    public int permanencia;
    public double valor;
    public int captureType;

    public ParkingInfo(JSONObject json) throws JSONException {
        cardNumber = json.getString("numeroCartao");
        entrada = json.optString("entrada", "");
        permanencia = json.optInt("permanencia");
        valor = json.optDouble("valor", 0);
    }
}
