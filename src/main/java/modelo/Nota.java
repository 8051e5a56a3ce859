/*
 * Reads a receipt from JSON and carries it between Android components as a Parcelable. Only "data"
 * is required. It throws JSONException when the key is missing and ParseException when the text
 * does not fit dd/MM/yyyy. The other keys default to "" or 0.
 */
package modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase receipt (NFe) sent to the loyalty programme. */
public class Nota implements Parcelable {

    public String urlNfe;
    public String status;
    public double valor;
    public Date data;

    public Nota(JSONObject json) throws JSONException, ParseException {
        urlNfe = json.optString("url_nfe", "");
        status = json.optString("status", "");
        valor = json.optDouble("valor", 0);
        // The date is parsed in the device's default time zone, so the Date holds local midnight
        // of that day. SimpleDateFormat is lenient by default, so an out-of-range day rolls over
        // into the next month and does not throw.
        data = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(json.getString("data"));
    }

    protected Nota(Parcel in) {
        urlNfe = in.readString();
        status = in.readString();
        valor = in.readDouble();
        long millis = in.readLong();
        // Long.MIN_VALUE marks a null date, matching writeToParcel; the other Parcelables in this
        // document use -1 for the same purpose.
        data = millis == Long.MIN_VALUE ? null : new Date(millis);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(urlNfe);
        dest.writeString(status);
        dest.writeDouble(valor);
        dest.writeLong(data == null ? Long.MIN_VALUE : data.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Nota> CREATOR = new Creator<Nota>() {
        @Override
        public Nota createFromParcel(Parcel in) {
            return new Nota(in);
        }

        @Override
        public Nota[] newArray(int size) {
            return new Nota[size];
        }
    };
}
