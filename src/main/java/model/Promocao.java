/*
 * A promotion parsed from JSON, with id and nome required and other text fields defaulting to
 * empty, and passed between components as a Parcelable. hasIntegration is derived from whether
 * integracao was present when parsed. The integration object crosses the parcel as JSON text and
 * is parsed again on the reading side.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A promotion of the mall. One with integration data opens its partner's flow. */
public class Promocao implements Parcelable {

    public int id;
    public String nome;
    public String descricao;
    public String regulamento;
    public String validade;
    public String urlImagem;
    public boolean hasIntegration;
    public JSONObject integrationData;

    /** From the server's "promocao" object. */
    public Promocao(JSONObject json) throws JSONException {
        id = json.getInt("id");
        nome = json.getString("nome");
        descricao = json.optString("descricao", "");
        regulamento = json.optString("regulamento", "");
        validade = json.optString("validade", "");
        urlImagem = json.optString("url_imagem", "");
        // optJSONObject gives null when integracao is absent or not an object, which also makes
        // hasIntegration false.
        integrationData = json.optJSONObject("integracao");
        hasIntegration = integrationData != null;
    }

    protected Promocao(Parcel in) {
        id = in.readInt();
        nome = in.readString();
        descricao = in.readString();
        regulamento = in.readString();
        validade = in.readString();
        urlImagem = in.readString();
        hasIntegration = in.readInt() != 0;
        // The integration object was written as its toString() text, or null, and is parsed back
        // here.
        String integracao = in.readString();
        try {
            integrationData = integracao == null ? null : new JSONObject(integracao);
        } catch (JSONException e) {
            // Text that no longer parses leaves integrationData null instead of failing the whole
            // read.
            integrationData = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nome);
        dest.writeString(descricao);
        dest.writeString(regulamento);
        dest.writeString(validade);
        dest.writeString(urlImagem);
        dest.writeInt(hasIntegration ? 1 : 0);
        // JSONObject is not Parcelable, so it is written as a string, with null marking that there
        // is none.
        dest.writeString(integrationData == null ? null : integrationData.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Promocao> CREATOR = new Creator<Promocao>() {
        @Override
        public Promocao createFromParcel(Parcel in) {
            return new Promocao(in);
        }

        @Override
        public Promocao[] newArray(int size) {
            return new Promocao[size];
        }
    };
}
