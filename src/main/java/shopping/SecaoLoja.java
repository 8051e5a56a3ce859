package shopping;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;

import model.Loja;

/** A section of a store list: the stores whose names start with one letter. */
public class SecaoLoja implements Parcelable {

    public String titulo;
    public ArrayList<Loja> lojas = new ArrayList<>();

    public SecaoLoja(String titulo) {
        this.titulo = titulo;
    }

    /** Groups stores, in the given order, by the first letter of their names. */
    public static ArrayList<SecaoLoja> criarSecoes(ArrayList<Loja> lojas) {
        ArrayList<SecaoLoja> secoes = new ArrayList<>();
        SecaoLoja atual = null;
        for (Loja loja : lojas) {
            String titulo = inicial(loja.nome);
            if (atual == null || !atual.titulo.equals(titulo)) {
                atual = new SecaoLoja(titulo);
                secoes.add(atual);
            }
            atual.lojas.add(loja);
        }
        return secoes;
    }

    private static String inicial(String nome) {
        if (nome == null || nome.trim().isEmpty()) {
            return "#";
        }
        String letra = Normalizer.normalize(nome.trim().substring(0, 1), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return Character.isLetter(letra.charAt(0)) ? letra.toUpperCase(Locale.ROOT) : "#";
    }

    protected SecaoLoja(Parcel in) {
        titulo = in.readString();
        lojas = in.createTypedArrayList(Loja.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titulo);
        dest.writeTypedList(lojas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecaoLoja> CREATOR = new Creator<SecaoLoja>() {
        @Override
        public SecaoLoja createFromParcel(Parcel in) {
            return new SecaoLoja(in);
        }

        @Override
        public SecaoLoja[] newArray(int size) {
            return new SecaoLoja[size];
        }
    };
}
