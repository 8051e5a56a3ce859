/*
 * A named filter with a selected flag, passed between components as a Parcelable. New filters
 * start selected, and the user's choice survives the parcel.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/** A filter of the floor plan: a kind of point of interest the plan can show or hide. */
public class Filtro implements Parcelable {

    public String nome;
    public boolean selecionado;

    /** A kind shown until the user unselects it. */
    public Filtro(String nome) {
        this.nome = nome;
        selecionado = true;
    }

    protected Filtro(Parcel in) {
        nome = in.readString();
        // The boolean travels as an int, 1 for selected and 0 otherwise; only exactly 1 reads back
        // as true.
        selecionado = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nome);
        dest.writeInt(selecionado ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Filtro> CREATOR = new Creator<Filtro>() {
        @Override
        public Filtro createFromParcel(Parcel in) {
            return new Filtro(in);
        }

        @Override
        public Filtro[] newArray(int size) {
            return new Filtro[size];
        }
    };
}
