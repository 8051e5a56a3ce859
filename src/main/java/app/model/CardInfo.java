package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A parking card of the parking card API: its stay, its price and, once paid, the receipt. */
public class CardInfo {

    public String cardNumber;
    public String entrada;
    public int permanencia;
    public double valor;
    public boolean pago;
    public String message;
    public boolean paymentAccepted;
    public String receipt;
    public String rps;
    public String rpsSeries;
    public int errorCode;

    public CardInfo() {
    }

    /** From the "consulta" object of a card query. */
    public CardInfo(JSONObject json) throws JSONException {
        cardNumber = json.getString("numeroCartao");
        entrada = json.optString("entrada", "");
        permanencia = json.optInt("permanencia");
        valor = json.optDouble("valor", 0);
        pago = json.optBoolean("pago");
    }
}
