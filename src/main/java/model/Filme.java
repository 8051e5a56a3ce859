/*
 * A film parsed from JSON and carried between components as a Parcelable. codigo and nome are
 * required, and every other field falls back to an empty string. The parcel writes an int followed
 * by eight strings, and the Parcel constructor reads them back in the same order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A film of the mall's cinema, with its sessions. */
public class Filme implements Parcelable {

    public int codigo;
    public String nome;
    public String sinopse;
    public String genero;
    public String duracao;
    public String classificacao;
    public String urlImagem;
    public String videoId;
    public String horarios;

    /** From the server's "filme" object. */
    public Filme(JSONObject json) throws JSONException {
        // getInt throws JSONException when codigo is absent or not numeric, and getString does the
        // same when nome is absent, so the whole film is rejected.
        codigo = json.getInt("codigo");
        nome = json.getString("nome");
        sinopse = json.optString("sinopse", "");
        genero = json.optString("genero", "");
        duracao = json.optString("duracao", "");
        classificacao = json.optString("classificacao", "");
        urlImagem = json.optString("url_imagem", "");
        videoId = json.optString("video_id", "");
        // horarios is kept as the single string the server sends and is not split into sessions
        // here.
        horarios = json.optString("horarios", "");
    }

    /**
     * The int comes first, then the strings in declaration order, matching writeToParcel; any
     * reordering corrupts every field after it.
     */
    protected Filme(Parcel in) {
        codigo = in.readInt();
        nome = in.readString();
        sinopse = in.readString();
        genero = in.readString();
        duracao = in.readString();
        classificacao = in.readString();
        urlImagem = in.readString();
        videoId = in.readString();
        horarios = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(codigo);
        dest.writeString(nome);
        dest.writeString(sinopse);
        dest.writeString(genero);
        dest.writeString(duracao);
        dest.writeString(classificacao);
        dest.writeString(urlImagem);
        dest.writeString(videoId);
        dest.writeString(horarios);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Filme> CREATOR = new Creator<Filme>() {
        @Override
        public Filme createFromParcel(Parcel in) {
            return new Filme(in);
        }

        @Override
        public Filme[] newArray(int size) {
            return new Filme[size];
        }
    };
}
