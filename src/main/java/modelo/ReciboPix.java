/*
 * Builds one payment from the gateway's JSON and carries it between Android components as a
 * Parcelable. numeroTicket and status are required and throw JSONException when absent. Every
 * other key is optional: missing text becomes "", a missing amount becomes 0, and a missing or
 * unparsable date becomes null through data(). In the Parcel both dates travel as epoch
 * milliseconds with -1 for null, and the ten values must be read in the order writeToParcel writes
 * them.
 */
package modelo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A payment of a WPS parking ticket as the gateway lists it: the ticket, its status (PENDING,
 * CANCELLED, PAID_AND_SYNC), when it was paid, the amount in cents, the payment's identifier, the
 * Pix copy-and-paste code, the exit time it grants, the card receipt text and, once paid, the service
 * invoice (its text and its page).
 */
public class ReciboPix implements Parcelable {

    public String numeroTicket;
    public String status;
    public Date dataPagamento;
    public int valor;
    public String identificador;
    public String codigo;
    public Date dataSaida;
    public String comprovante;
    public String nfe;
    public String linkNfe;

    /** Reads one payment; dates are "yyyy-MM-dd'T'HH:mm:ss.SSSZ". */
    public ReciboPix(JSONObject json) throws JSONException {
        numeroTicket = json.getString("numeroTicket");
        status = json.getString("status");
        dataPagamento = data(json.optString("dataPagamento", ""));
        // optInt truncates a fractional number, so a JSON 1234.9 is stored as 1234 cents.
        valor = json.optInt("valor", 0);
        identificador = json.optString("identificador", "");
        codigo = json.optString("codigo", "");
        dataSaida = data(json.optString("dataSaida", ""));
        comprovante = json.optString("comprovante", "");
        nfe = json.optString("nfe", "");
        linkNfe = json.optString("linkNfe", "");
    }

    /**
     * Turns a timestamp string into a Date. It returns null both for an empty string and for text
     * the pattern rejects, so a bad date never stops the payment from loading. The pattern needs
     * the milliseconds after a dot and a numeric zone offset, so text without them fails to parse
     * and yields null.
     */
    private static Date data(String texto) {
        try {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between calls or threads.
            return texto.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(texto);
        } catch (ParseException e) {
            return null;
        }
    }

    protected ReciboPix(Parcel in) {
        numeroTicket = in.readString();
        status = in.readString();
        long pagamento = in.readLong();
        // writeToParcel stores -1 for a null date, so it reads back as null here; dataSaida below
        // follows the same rule.
        dataPagamento = pagamento != -1 ? new Date(pagamento) : null;
        valor = in.readInt();
        identificador = in.readString();
        codigo = in.readString();
        long saida = in.readLong();
        dataSaida = saida != -1 ? new Date(saida) : null;
        comprovante = in.readString();
        nfe = in.readString();
        linkNfe = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(numeroTicket);
        dest.writeString(status);
        // Dates are written as epoch milliseconds, with -1 for null, at the positions the Parcel
        // constructor reads them.
        dest.writeLong(dataPagamento != null ? dataPagamento.getTime() : -1);
        dest.writeInt(valor);
        dest.writeString(identificador);
        dest.writeString(codigo);
        dest.writeLong(dataSaida != null ? dataSaida.getTime() : -1);
        dest.writeString(comprovante);
        dest.writeString(nfe);
        dest.writeString(linkNfe);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReciboPix> CREATOR = new Creator<ReciboPix>() {
        @Override
        public ReciboPix createFromParcel(Parcel in) {
            return new ReciboPix(in);
        }

        @Override
        public ReciboPix[] newArray(int size) {
            return new ReciboPix[size];
        }
    };
}
