package modelo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A service the mall offers (ATM, baby room, lost and found...), with where to find it. */
public class Servico implements Parcelable {

    public int id;
    public String nome;
    public String descricao;
    public String telefone;
    public String local;
    public String urlImagem;

    public Servico() {
    }

    /** From the server's "servico" object. */
    public Servico(JSONObject json) throws JSONException {
        id = json.getInt("id");
        nome = json.getString("nome");
        descricao = json.optString("descricao", "");
        telefone = json.optString("telefone", "");
        local = json.optString("local", "");
        urlImagem = json.optString("url_imagem", "");
    }

    protected Servico(Parcel in) {
        id = in.readInt();
        nome = in.readString();
        descricao = in.readString();
        telefone = in.readString();
        local = in.readString();
        urlImagem = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nome);
        dest.writeString(descricao);
        dest.writeString(telefone);
        dest.writeString(local);
        dest.writeString(urlImagem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Servico> CREATOR = new Creator<Servico>() {
        @Override
        public Servico createFromParcel(Parcel in) {
            return new Servico(in);
        }

        @Override
        public Servico[] newArray(int size) {
            return new Servico[size];
        }
    };
}
