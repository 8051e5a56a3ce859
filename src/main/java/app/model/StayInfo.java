package app.model;

import java.text.ParseException;
import java.util.Date;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** A parking stay found by the Linkc API for a ticket: entry, length and price. */
public class StayInfo {

    public String ticket;
    public Date entrada;
    public int permanencia;
    public double valor;
    public boolean pago;

    public StayInfo(JSONObject json) throws JSONException, ParseException {
        ticket = json.getString("ticket");
        entrada = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(json.getString("entrada"));
        permanencia = json.optInt("permanencia");
        valor = json.optDouble("valor", 0);
        pago = json.optBoolean("pago");
    }
}
