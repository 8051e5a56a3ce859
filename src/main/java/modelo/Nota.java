package modelo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase receipt (NFe) sent to the loyalty programme. */
public class Nota {

    public int id;
    public String urlNfe;
    public String status;
    public double valor;
    public Date data;

    public Nota(JSONObject json) throws JSONException, ParseException {
        id = json.getInt("id");
        urlNfe = json.optString("url_nfe", "");
        status = json.optString("status", "");
        valor = json.optDouble("valor", 0);
        data = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(json.getString("data"));
    }
}
