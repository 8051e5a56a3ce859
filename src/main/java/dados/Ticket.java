/*
 * Carries a ticket and its discount state between screens as a Parcelable. The same class serves
 * both as the query built on the device and as the answer rebuilt from the gateway.
 */
package dados;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import java.util.ArrayList;

/**
 * A WPS parking ticket while a discount is asked for: the promotion chosen, the fiscal receipts
 * sent, and the gateway's answer (whether the discount is allowed, its situation and message).
 */
public class Ticket implements Parcelable {

    public String codigo;
    public String placa;
    public String mensagem;
    /**
     * Only the promotion id is sent to the gateway; 0 is sent when this is null.
     */
    public PromocaoEstacionamentoWPS promocao;
    public ArrayList<ItemTicket> itens;
    public boolean permiteDesconto;
    /**
     * 0 when the gateway sent no situation.
     */
    public int situacao;

    public Ticket() {
    }

    /**
     * The read order must match writeToParcel field by field. The promotion is read with its own
     * class's loader so the nested Parcelable can be rebuilt.
     */
    protected Ticket(Parcel in) {
        codigo = in.readString();
        placa = in.readString();
        mensagem = in.readString();
        promocao = in.readParcelable(PromocaoEstacionamentoWPS.class.getClassLoader());
        // Pairs with writeTypedList: a list written as null comes back as null, not as an empty
        // list.
        itens = in.createTypedArrayList(ItemTicket.CREATOR);
        permiteDesconto = in.readByte() != 0;
        situacao = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigo);
        dest.writeString(placa);
        dest.writeString(mensagem);
        // A null promotion is written as null and read back as null.
        dest.writeParcelable(promocao, flags);
        dest.writeTypedList(itens);
        dest.writeByte((byte) (permiteDesconto ? 1 : 0));
        dest.writeInt(situacao);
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
