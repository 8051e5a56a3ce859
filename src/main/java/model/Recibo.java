/*
 * Holds one parking receipt read from a JSON object and carries it between Android components as a
 * Parcelable. The JSON constructor requires "ticket" and gives every other field a default, an
 * empty string or 0. The Parcel constructor reads the six values back in exactly the order
 * writeToParcel writes them, so the two methods must always change together.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A parking payment receipt that Nepos shares with the mall. */
public class Recibo implements Parcelable {

    public String ticket;
    public String garagem;
    public String entrada;
    public String saida;
    public String dataPagamento;
    public double valor;

    /** From the server's "recibo" object. */
    public Recibo(JSONObject json) throws JSONException {
        // getString throws JSONException when "ticket" is absent, so a receipt is never built
        // without a ticket number; the other keys fall back, so a missing "valor" gives 0.0.
        ticket = json.getString("ticket");
        garagem = json.optString("garagem", "");
        entrada = json.optString("entrada", "");
        saida = json.optString("saida", "");
        dataPagamento = json.optString("data_pagamento", "");
        valor = json.optDouble("valor", 0);
    }

    protected Recibo(Parcel in) {
        ticket = in.readString();
        garagem = in.readString();
        entrada = in.readString();
        saida = in.readString();
        dataPagamento = in.readString();
        valor = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings and then the double, in the order the Parcel constructor reads them.
        dest.writeString(ticket);
        dest.writeString(garagem);
        dest.writeString(entrada);
        dest.writeString(saida);
        dest.writeString(dataPagamento);
        dest.writeDouble(valor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Recibo> CREATOR = new Creator<Recibo>() {
        @Override
        public Recibo createFromParcel(Parcel in) {
            return new Recibo(in);
        }

        @Override
        public Recibo[] newArray(int size) {
            return new Recibo[size];
        }
    };
}
