/*
 * A show parsed from JSON, where nome is required and the other four fields default to empty
 * strings, and passed between components as a Parcelable of five strings.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A show (play, concert) at the mall's theatre. */
public class Espetaculo implements Parcelable {

    public String nome;
    public String descricao;
    public String data;
    public String local;
    public String urlImagem;

    /** From the server's "espetaculo" object. */
    public Espetaculo(JSONObject json) throws JSONException {
        // getString throws JSONException when nome is absent, so a show without a name cannot be
        // built.
        nome = json.getString("nome");
        descricao = json.optString("descricao", "");
        data = json.optString("data", "");
        local = json.optString("local", "");
        urlImagem = json.optString("url_imagem", "");
    }

    /**
     * Reads the five strings in the order writeToParcel writes them; changing one side without the
     * other silently swaps fields.
     */
    protected Espetaculo(Parcel in) {
        nome = in.readString();
        descricao = in.readString();
        data = in.readString();
        local = in.readString();
        urlImagem = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nome);
        dest.writeString(descricao);
        dest.writeString(data);
        dest.writeString(local);
        dest.writeString(urlImagem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Espetaculo> CREATOR = new Creator<Espetaculo>() {
        @Override
        public Espetaculo createFromParcel(Parcel in) {
            return new Espetaculo(in);
        }

        @Override
        public Espetaculo[] newArray(int size) {
            return new Espetaculo[size];
        }
    };
}
