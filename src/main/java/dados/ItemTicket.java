/*
 * Holds one receipt's code and the gateway's verdict on it. It flattens itself into a Parcel so it
 * can travel between screens inside a Ticket.
 */
package dados;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fiscal receipt sent with a WPS ticket to reach a coupon promotion's target value. The gateway
 * answers whether it is valid, its value (reais) and a message.
 */
public class ItemTicket implements Parcelable {

    public String codigo;
    public boolean valido;
    public double valor;
    public String mensagem;

    public ItemTicket() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them: code, validity byte,
     * value, then message. Changing only one side shifts every later field.
     */
    protected ItemTicket(Parcel in) {
        codigo = in.readString();
        valido = in.readByte() != 0;
        valor = in.readDouble();
        mensagem = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigo);
        // The boolean is written as one byte, 1 or 0. On reading, any non-zero byte becomes true.
        dest.writeByte((byte) (valido ? 1 : 0));
        dest.writeDouble(valor);
        dest.writeString(mensagem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemTicket> CREATOR = new Creator<ItemTicket>() {
        @Override
        public ItemTicket createFromParcel(Parcel in) {
            return new ItemTicket(in);
        }

        @Override
        public ItemTicket[] newArray(int size) {
            return new ItemTicket[size];
        }
    };
}
