/*
 * An offer parsed from JSON together with the store it belongs to, and passed between components
 * as a Parcelable. Only titulo is required. The store is given by the caller, never read from the
 * JSON, and travels inside the parcel as a nested Loja.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** An offer in a store's showcase (or a dish of a restaurant's menu). */
public class Oferta implements Parcelable {

    public String title;
    public String description;
    public String price;
    public String imageUrl;
    public Loja store;

    /** From the server's "oferta" object; its store is the one given. */
    public Oferta(JSONObject json, Loja store) throws JSONException {
        // titulo is required; a missing descricao, preco or url_imagem becomes an empty string.
        title = json.getString("titulo");
        description = json.optString("descricao", "");
        price = json.optString("preco", "");
        imageUrl = json.optString("url_imagem", "");
        // The offer keeps the caller's Loja reference, so later changes to that store are visible
        // through the offer.
        this.store = store;
    }

    protected Oferta(Parcel in) {
        title = in.readString();
        description = in.readString();
        price = in.readString();
        imageUrl = in.readString();
        // The store is unparcelled as a new Loja, so offers read back from a parcel no longer
        // share one store instance.
        store = in.readParcelable(Loja.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(imageUrl);
        dest.writeParcelable(store, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Oferta> CREATOR = new Creator<Oferta>() {
        @Override
        public Oferta createFromParcel(Parcel in) {
            return new Oferta(in);
        }

        @Override
        public Oferta[] newArray(int size) {
            return new Oferta[size];
        }
    };
}
