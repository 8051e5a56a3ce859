/*
 * A coupon that can travel between screens as a Parcelable and can be turned into a WPS discount.
 * It holds a title, a coupon id and the id of the WPS discount it grants.
 * getPromocaoDoCupomSeHouver converts the coupon into a PromocaoEstacionamentoWPS carrying that
 * discount id and the coupon's title. A non-positive discount id yields null.
 */
package br.com.ralratro.frameworkestacionamento.modelo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mall coupon that grants a WPS parking discount (idDescontoWps).
 */
public class MBCupomEstacionamentoWPS implements Parcelable {

    private String titulo;
    private String idCupom;
    /**
     * A value of 0 or less means the coupon grants no WPS discount.
     */
    private int idDescontoWps;

    public MBCupomEstacionamentoWPS() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them; changing one side without the
     * other corrupts every field after the change.
     */
    protected MBCupomEstacionamentoWPS(Parcel in) {
        titulo = in.readString();
        idCupom = in.readString();
        idDescontoWps = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titulo);
        dest.writeString(idCupom);
        dest.writeInt(idDescontoWps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<MBCupomEstacionamentoWPS> CREATOR = new Creator<MBCupomEstacionamentoWPS>() {
        @Override
        public MBCupomEstacionamentoWPS createFromParcel(Parcel in) {
            return new MBCupomEstacionamentoWPS(in);
        }

        @Override
        public MBCupomEstacionamentoWPS[] newArray(int size) {
            return new MBCupomEstacionamentoWPS[size];
        }
    };

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getIdCupom() {
        return idCupom;
    }

    public void setIdCupom(String idCupom) {
        this.idCupom = idCupom;
    }

    public int getIdDescontoWps() {
        return idDescontoWps;
    }

    public void setIdDescontoWps(int idDescontoWps) {
        this.idDescontoWps = idDescontoWps;
    }

    /** The WPS discount this coupon grants, as a promotion with the coupon's title; null without one. */
    public PromocaoEstacionamentoWPS getPromocaoDoCupomSeHouver() {
        // For example, idDescontoWps 7 yields a promotion with id 7 and the coupon's title, while
        // 0 yields null. Each call builds a new object.
        if (idDescontoWps <= 0) {
            return null;
        }
        // Only the id and title are set. The promotion's other fields keep their defaults: cupom
        // false, valorAlvo 0 and no validity date.
        PromocaoEstacionamentoWPS promocao = new PromocaoEstacionamentoWPS();
        promocao.setIdPromocao(idDescontoWps);
        promocao.setTitulo(titulo);
        return promocao;
    }
}
