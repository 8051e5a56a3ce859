/*
 * Holds a parking ticket that is waiting for payment and carries it between Android components as
 * a Parcelable, nesting the promotion's own Parcelable. The no-argument constructor leaves every
 * field at null or 0 for the caller to fill. In the Parcel, both dates travel as epoch
 * milliseconds with -1 for null. writeToParcel writes them inline and lerData reads them back. The
 * eleven values must be read in the order they are written.
 */
package modelo;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import java.util.Date;

/**
 * A WPS parking ticket to be paid: amounts in cents (valorTotal before the discount, valorDesconto,
 * valor = what is left to pay), stay and promotion.
 */
public class TicketEstacionamento implements Parcelable {

    public String numero;
    public Date dataEntrada;
    /**
     * The relation between the three amounts is not computed or checked here. For example,
     * valorTotal 1500 with valorDesconto 500 would mean valor 1000 only if the caller sets it so.
     */
    public int valor;
    public int valorTotal;
    public int valorDesconto;
    public int minutosPermanencia;
    public String tempoCobrado;
    public String observacao;
    public int garagemId;
    public Date dataValidade;
    public PromocaoEstacionamentoWPS promocao;

    public TicketEstacionamento() {
    }

    /**
     * Wraps epoch milliseconds in a new Date and replaces any earlier value.
     */
    public void setDataValidade(long millis) {
        dataValidade = new Date(millis);
    }

    protected TicketEstacionamento(Parcel in) {
        numero = in.readString();
        dataEntrada = lerData(in);
        valor = in.readInt();
        valorTotal = in.readInt();
        valorDesconto = in.readInt();
        minutosPermanencia = in.readInt();
        tempoCobrado = in.readString();
        observacao = in.readString();
        garagemId = in.readInt();
        dataValidade = lerData(in);
        // The promotion class's loader is passed so that the nested Parcelable can be rebuilt; a
        // null promocao written by writeParcelable reads back as null.
        promocao = in.readParcelable(PromocaoEstacionamentoWPS.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(numero);
        dest.writeLong(dataEntrada != null ? dataEntrada.getTime() : -1);
        dest.writeInt(valor);
        dest.writeInt(valorTotal);
        dest.writeInt(valorDesconto);
        dest.writeInt(minutosPermanencia);
        dest.writeString(tempoCobrado);
        dest.writeString(observacao);
        dest.writeInt(garagemId);
        dest.writeLong(dataValidade != null ? dataValidade.getTime() : -1);
        dest.writeParcelable(promocao, flags);
    }

    /**
     * Reads exactly one long and turns writeToParcel's -1 back into null. It must be called at the
     * same position where the date was written, or every later field is misread.
     */
    private static Date lerData(Parcel in) {
        long millis = in.readLong();
        return millis != -1 ? new Date(millis) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TicketEstacionamento> CREATOR = new Creator<TicketEstacionamento>() {
        @Override
        public TicketEstacionamento createFromParcel(Parcel in) {
            return new TicketEstacionamento(in);
        }

        @Override
        public TicketEstacionamento[] newArray(int size) {
            return new TicketEstacionamento[size];
        }
    };
}
