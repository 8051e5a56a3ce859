/*
 * Holds a paid ticket, filled by the caller after the no-argument constructor, and carries it
 * between Android components as a Parcelable. horaSaida travels as epoch milliseconds with -1 for
 * null. The three values must be read in the same order writeToParcel writes them.
 */
package modelos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A paid parking ticket as its payment receipt shows it: the number, the receipt text and the time
 * until which the car may leave (null when the receipt gives none).
 */
public class Ticket implements Parcelable {

    public String numeroTicket;
    public String textoComprovante;
    public Date horaSaida;

    public Ticket() {
    }

    protected Ticket(Parcel in) {
        numeroTicket = in.readString();
        textoComprovante = in.readString();
        long saida = in.readLong();
        // writeToParcel stores -1 for a null exit time, so that value reads back as null.
        horaSaida = saida != -1 ? new Date(saida) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(numeroTicket);
        dest.writeString(textoComprovante);
        dest.writeLong(horaSaida != null ? horaSaida.getTime() : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
}
