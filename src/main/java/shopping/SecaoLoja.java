/*
 * Splits a store list into lettered sections and lets the sections travel as Parcelables.
 * criarSecoes walks the stores once and asks inicial for each name's title. It appends the store
 * to that title's section, creating the section the first time the title appears. A LinkedHashMap
 * keeps sections in first-seen order, so they come out alphabetical only when the input is sorted
 * by name.
 */
package shopping;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import model.Loja;

/** A section of a store list: the stores whose names start with one letter. */
public class SecaoLoja implements Parcelable {

    public String titulo;
    public ArrayList<Loja> lojas = new ArrayList<>();

    public SecaoLoja(String titulo) {
        this.titulo = titulo;
    }

    /**
     * Groups stores by the first letter of their names: one section per letter, in the order the
     * letters first appear, each keeping its stores in the given order.
     */
    public static ArrayList<SecaoLoja> criarSecoes(ArrayList<Loja> lojas) {
        LinkedHashMap<String, SecaoLoja> secoes = new LinkedHashMap<>();
        for (Loja loja : lojas) {
            String titulo = inicial(loja.nome);
            SecaoLoja secao = secoes.get(titulo);
            if (secao == null) {
                secao = new SecaoLoja(titulo);
                secoes.put(titulo, secao);
            }
            secao.lojas.add(loja);
        }
        return new ArrayList<>(secoes.values());
    }

    private static String inicial(String nome) {
        if (nome == null || nome.trim().isEmpty()) {
            return "#";
        }
        // Decomposes the first character and drops its combining marks, so "Ótica" and "otica"
        // both fall under "O".
        String letra = Normalizer.normalize(nome.trim().substring(0, 1), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Anything that is still not a letter, such as a leading digit, goes to "#", as do null or
        // blank names; Locale.ROOT keeps the upper-casing independent of the device language.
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
