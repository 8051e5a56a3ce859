/*
 * Holds a card's state in public mutable fields. The JSON constructor fills only number, entry,
 * minutes and amount, so message, payment, receipt, rps and error fields keep their Java defaults
 * (null, false, 0) until assigned.
 */
package app.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** A parking card of the parking card API: its number, its stay and amount due and, once paid, the receipt. */
public class CardInfo {

    public String cardNumber;
    public Date entrada;
    public int permanencia;
    public double valor;
    public String message;
    public boolean paymentAccepted;
    public String receipt;
    public String rps;
    public String rpsSeries;
    public int errorCode;

    public CardInfo() {
    }

    /** From the "consulta" object of a card query: the card, its entry time, minutes parked and amount due. */
    public CardInfo(JSONObject json) throws JSONException, ParseException {
        cardNumber = json.getString("numeroCartao");
        // The offset must be in the form the Z pattern reads, such as -0300; a missing key or
        // unmatched text throws.
        entrada = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(json.getString("entrada"));
        // optInt and optDouble give 0 when the key is missing or not numeric, so the card reads as
        // zero minutes and nothing due.
        permanencia = json.optInt("permanencia");
        valor = json.optDouble("valor", 0);
    }
}
