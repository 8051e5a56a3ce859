/*
 * Reads a mall service from JSON and carries it between Android components as a Parcelable. "nome"
 * is required, so a missing name throws JSONException, while phone and location default to "". The
 * Parcel constructor reads the three strings in the same order writeToParcel writes them.
 */
package modelo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A service the mall offers (ATM, baby room, lost and found...), with where to find it. */
public class Servico implements Parcelable {

    public String nome;
    public String telefone;
    public String local;

    /** From the server's "servico" object. */
    public Servico(JSONObject json) throws JSONException {
        nome = json.getString("nome");
        // An empty string, not null, marks a service with no phone or no location, so views can
        // use these fields without a null check.
        telefone = json.optString("telefone", "");
        local = json.optString("local", "");
    }

    protected Servico(Parcel in) {
        nome = in.readString();
        telefone = in.readString();
        local = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nome);
        dest.writeString(telefone);
        dest.writeString(local);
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
