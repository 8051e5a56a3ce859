/*
 * A coupon built from server JSON and passed between components as a Parcelable. In the JSON, id
 * and nome are required and the other text fields default to empty. The parcel holds the fields in
 * a fixed order that the Parcel constructor must read back the same way. store and the nested
 * detalhes coupon travel as nested Parcelables.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A discount coupon, optionally of one store. */
public class Cupom implements Parcelable {

    public int id;
    public String nome;
    public String descricao;
    public String codigo;
    public String urlImagem;
    public String validade;
    public Loja store;
    /** For an issued coupon: the coupon it was issued from. */
    public Cupom detalhes;
    /** The WPS parking discount the coupon grants, 0 for none. */
    public int idDescontoWps;

    /**
     * store is not read from JSON and stays null unless a caller sets it.
     */
    public Cupom(JSONObject json) throws JSONException {
        id = json.getInt("id");
        nome = json.getString("nome");
        descricao = json.optString("descricao", "");
        codigo = json.optString("codigo", "");
        urlImagem = json.optString("url_imagem", "");
        validade = json.optString("validade", "");
        idDescontoWps = json.optInt("id_desconto_wps");
        // detalhes nests recursively: the inner coupon goes through this same constructor, so its
        // own id and nome are required too.
        if (json.optJSONObject("detalhes") != null) {
            detalhes = new Cupom(json.getJSONObject("detalhes"));
        }
    }

    protected Cupom(Parcel in) {
        id = in.readInt();
        nome = in.readString();
        descricao = in.readString();
        codigo = in.readString();
        urlImagem = in.readString();
        validade = in.readString();
        // Reads must follow writeToParcel's order exactly; a mismatch shifts every later field.
        store = in.readParcelable(Loja.class.getClassLoader());
        detalhes = in.readParcelable(Cupom.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nome);
        dest.writeString(descricao);
        dest.writeString(codigo);
        dest.writeString(urlImagem);
        dest.writeString(validade);
        // writeParcelable accepts null, so a coupon without a store or detalhes reads back with
        // null there.
        dest.writeParcelable(store, flags);
        dest.writeParcelable(detalhes, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Cupom> CREATOR = new Creator<Cupom>() {
        @Override
        public Cupom createFromParcel(Parcel in) {
            return new Cupom(in);
        }

        @Override
        public Cupom[] newArray(int size) {
            return new Cupom[size];
        }
    };
}
