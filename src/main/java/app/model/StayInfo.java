/*
 * Parses a stay from JSON and carries it between screens as a Parcelable. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them: ticket, entry milliseconds,
 * minutes, price.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.Date;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** A parking stay found by the Linkc API for a ticket: entry, length and price. */
public class StayInfo implements Parcelable {

    public String ticket;
    public Date entrada;
    public int permanencia;
    public double valor;

    public StayInfo(JSONObject json) throws JSONException, ParseException {
        ticket = json.getString("ticket");
        // A missing "ticket" or "entrada" key, or an entry time that does not match the pattern,
        // throws rather than leaving a partly filled object.
        entrada = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(json.getString("entrada"));
        permanencia = json.optInt("permanencia");
        valor = json.optDouble("valor", 0);
    }

    protected StayInfo(Parcel in) {
        ticket = in.readString();
        long entry = in.readLong();
        // -1 is the marker writeToParcel writes for a null entry; any other value is epoch
        // milliseconds.
        entrada = entry != -1 ? new Date(entry) : null;
        permanencia = in.readInt();
        valor = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticket);
        dest.writeLong(entrada != null ? entrada.getTime() : -1);
        dest.writeInt(permanencia);
        dest.writeDouble(valor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StayInfo> CREATOR = new Creator<StayInfo>() {
        @Override
        public StayInfo createFromParcel(Parcel in) {
            return new StayInfo(in);
        }

        @Override
        public StayInfo[] newArray(int size) {
            return new StayInfo[size];
        }
    };
}
