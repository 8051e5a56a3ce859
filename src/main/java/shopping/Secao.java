/*
 * Carries a titled list of coupons between Android components as a Parcelable: writeToParcel
 * writes the title and then the typed coupon list, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package shopping;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import model.Cupom;

/** A titled section of a coupon list. */
public class Secao implements Parcelable {

    public String titulo;
    public ArrayList<Cupom> cupons;

    public Secao(String titulo, ArrayList<Cupom> cupons) {
        this.titulo = titulo;
        this.cupons = cupons;
    }

    /**
     * Reads must mirror writeToParcel field for field; a null list written there comes back as
     * null here.
     */
    protected Secao(Parcel in) {
        titulo = in.readString();
        cupons = in.createTypedArrayList(Cupom.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titulo);
        dest.writeTypedList(cupons);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Secao> CREATOR = new Creator<Secao>() {
        @Override
        public Secao createFromParcel(Parcel in) {
            return new Secao(in);
        }

        @Override
        public Secao[] newArray(int size) {
            return new Secao[size];
        }
    };
}
