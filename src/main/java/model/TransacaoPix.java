/*
 * Holds a payment that is still waiting to be paid and carries it between Android components as a
 * Parcelable, nesting the ticket's own Parcelable. The exit time is sent as epoch milliseconds,
 * with -1 marking a null date. writeToParcel and the Parcel constructor handle the five values in
 * the same order, so both must change together.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import modelo.TicketEstacionamento;

import java.util.Date;

/**
 * A WPS Pix payment waiting to be paid: the ticket, the payment's identifier (used to poll its
 * status), the Pix copy-and-paste code and the exit time it grants.
 */
public class TransacaoPix implements Parcelable {

    public TicketEstacionamento ticket;
    public String identificador;
    public String codigo;
    public Date dataSaida;
    /** The payment's status at the gateway (PENDING, CANCELLED, PAID_AND_SYNC). */
    public String status;

    public TransacaoPix() {
    }

    protected TransacaoPix(Parcel in) {
        // The ticket class's loader is passed so that the nested Parcelable can be rebuilt; a null
        // ticket written by writeParcelable reads back as null.
        ticket = in.readParcelable(TicketEstacionamento.class.getClassLoader());
        identificador = in.readString();
        codigo = in.readString();
        long saida = in.readLong();
        // writeToParcel stores -1 for a null dataSaida, so that value maps back to null here.
        dataSaida = saida != -1 ? new Date(saida) : null;
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ticket, flags);
        dest.writeString(identificador);
        dest.writeString(codigo);
        dest.writeLong(dataSaida != null ? dataSaida.getTime() : -1);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransacaoPix> CREATOR = new Creator<TransacaoPix>() {
        @Override
        public TransacaoPix createFromParcel(Parcel in) {
            return new TransacaoPix(in);
        }

        @Override
        public TransacaoPix[] newArray(int size) {
            return new TransacaoPix[size];
        }
    };
}
