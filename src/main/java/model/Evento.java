/*
 * An event parsed from JSON, where only nome is required and the rest fall back to empty strings,
 * and sent through a Parcel as five strings.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** An event at the mall. */
public class Evento implements Parcelable {

    public String nome;
    public String descricao;
    public String data;
    public String local;
    public String urlImagem;

    /** From the server's "evento" object. */
    public Evento(JSONObject json) throws JSONException {
        // getString throws JSONException for a missing nome; the opt calls below never throw.
        nome = json.getString("nome");
        descricao = json.optString("descricao", "");
        data = json.optString("data", "");
        local = json.optString("local", "");
        urlImagem = json.optString("url_imagem", "");
    }

    /**
     * The order must match writeToParcel field for field, because a Parcel stores values only by
     * position.
     */
    protected Evento(Parcel in) {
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

    public static final Creator<Evento> CREATOR = new Creator<Evento>() {
        @Override
        public Evento createFromParcel(Parcel in) {
            return new Evento(in);
        }

        @Override
        public Evento[] newArray(int size) {
            return new Evento[size];
        }
    };
}
