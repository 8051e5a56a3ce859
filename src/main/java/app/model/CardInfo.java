package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A parking card of the parking card API: its number and, once paid, the receipt. */
public class CardInfo {

    public String cardNumber;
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
    }
}
