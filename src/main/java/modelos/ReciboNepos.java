/*
 * Holds a payment transaction and carries it between Android components as a Parcelable. The
 * object is created empty and then filled by load, either from the gateway's JSON answer or from a
 * receipt stored on the device. Until load runs, every text field is null and status is 0. The
 * Parcel constructor and writeToParcel handle all nine fields in one fixed order.
 */
package modelos;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A Nepos payment transaction of a ticket: its status (6 = paid), integration id, time
 * ("yyyy-MM-dd'T'HH:mm:ss"), amount paid in reais with a dot ("12.34") and card data. Receipts
 * kept on the device hold only dataTransacao, identificacaoIntegracao and valorPago.
 */
public class ReciboNepos implements Parcelable {

    public int status;
    public String numeroTicket;
    public String identificacaoIntegracao;
    public String dataTransacao;
    public String valorPago;
    public String placa;
    public String bandeira;
    public String ultimosDigitos;
    public String codigoAutorizacao;

    public ReciboNepos() {
    }

    /** Fills the fields present in json (the gateway's answer or a stored receipt). */
    public void load(JSONObject json) {
        // The current status is passed as the fallback, so it is kept when the key is missing. The
        // text fields below are reset to null on every load. For example, loading a stored receipt
        // without "status" after a gateway answer with status 6 keeps 6 but clears placa.
        status = json.optInt("status", status);
        numeroTicket = json.optString("numeroTicket", null);
        identificacaoIntegracao = json.optString("identificacaoIntegracao", null);
        dataTransacao = json.optString("dataTransacao", null);
        // valorPago is kept as text whatever its JSON type. A JSON string stays as it is. A JSON
        // number 12.30 is parsed as a double and becomes "12.3". A JSON null becomes "null".
        valorPago = json.has("valorPago") ? String.valueOf(json.opt("valorPago")) : null;
        placa = json.optString("placa", null);
        bandeira = json.optString("bandeira", null);
        ultimosDigitos = json.optString("ultimosDigitos", null);
        codigoAutorizacao = json.optString("codigoAutorizacao", null);
    }

    protected ReciboNepos(Parcel in) {
        status = in.readInt();
        numeroTicket = in.readString();
        identificacaoIntegracao = in.readString();
        dataTransacao = in.readString();
        valorPago = in.readString();
        placa = in.readString();
        bandeira = in.readString();
        ultimosDigitos = in.readString();
        codigoAutorizacao = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(numeroTicket);
        dest.writeString(identificacaoIntegracao);
        dest.writeString(dataTransacao);
        dest.writeString(valorPago);
        dest.writeString(placa);
        dest.writeString(bandeira);
        dest.writeString(ultimosDigitos);
        dest.writeString(codigoAutorizacao);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReciboNepos> CREATOR = new Creator<ReciboNepos>() {
        @Override
        public ReciboNepos createFromParcel(Parcel in) {
            return new ReciboNepos(in);
        }

        @Override
        public ReciboNepos[] newArray(int size) {
            return new ReciboNepos[size];
        }
    };
}
