/*
 * Holds a ticket, filled by the caller after the no-argument constructor, and carries it between
 * Android components as a Parcelable. The entry time stays as the gateway's raw text and is never
 * parsed here. The four values are read in the same order writeToParcel writes them.
 */
package modelos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Nepos parking ticket: its number, entry time as the gateway sends it, and amounts in reais.
 */
public class TicketNepos implements Parcelable {

    public String numeroTicket;
    public String dataEntrada;
    /**
     * valorTotal and valorPago are set independently; nothing here derives one from the other or
     * keeps valorPago within valorTotal.
     */
    public double valorTotal;
    public double valorPago;

    public TicketNepos() {
    }

    protected TicketNepos(Parcel in) {
        numeroTicket = in.readString();
        dataEntrada = in.readString();
        valorTotal = in.readDouble();
        valorPago = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(numeroTicket);
        dest.writeString(dataEntrada);
        dest.writeDouble(valorTotal);
        dest.writeDouble(valorPago);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TicketNepos> CREATOR = new Creator<TicketNepos>() {
        @Override
        public TicketNepos createFromParcel(Parcel in) {
            return new TicketNepos(in);
        }

        @Override
        public TicketNepos[] newArray(int size) {
            return new TicketNepos[size];
        }
    };
}
