/*
 * Reads a paid parking receipt from JSON without ever throwing, because every key goes through an
 * opt getter. It carries the receipt between Android components as a Parcelable. The Parcel
 * constructor must read the seven values in the order writeToParcel writes them.
 */
package modelo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A parking payment receipt from the Linkc parking API. */
public class ReciboLinkc implements Parcelable {

    public String ticket;
    public String entrada;
    public String saida;
    /** Minutes parked. */
    public long permanencia;
    public double valor;
    public String pagoEm;
    public String autorizacao;

    public ReciboLinkc(JSONObject json) {
        // optString without a fallback returns "" for a missing key, so after JSON parsing the
        // text fields are never null; a JSON null becomes the string "null".
        ticket = json.optString("ticket");
        entrada = json.optString("entrada");
        saida = json.optString("saida");
        // A missing or non-numeric "permanencia" becomes 0 minutes.
        permanencia = json.optLong("permanencia");
        // A missing or non-numeric "valor" gives 0.0.
        valor = json.optDouble("valor", 0);
        pagoEm = json.optString("pago_em");
        autorizacao = json.optString("autorizacao");
    }

    protected ReciboLinkc(Parcel in) {
        ticket = in.readString();
        entrada = in.readString();
        saida = in.readString();
        permanencia = in.readLong();
        valor = in.readDouble();
        pagoEm = in.readString();
        autorizacao = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticket);
        dest.writeString(entrada);
        dest.writeString(saida);
        dest.writeLong(permanencia);
        dest.writeDouble(valor);
        dest.writeString(pagoEm);
        dest.writeString(autorizacao);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReciboLinkc> CREATOR = new Creator<ReciboLinkc>() {
        @Override
        public ReciboLinkc createFromParcel(Parcel in) {
            return new ReciboLinkc(in);
        }

        @Override
        public ReciboLinkc[] newArray(int size) {
            return new ReciboLinkc[size];
        }
    };
}
