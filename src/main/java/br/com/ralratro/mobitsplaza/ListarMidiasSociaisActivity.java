/*
 * Lists four social networks and opens the one the user taps. onCreate builds MidiaSocial entries,
 * each an icon and a localized name, in a fixed order: Facebook, Twitter, Instagram and Pinterest.
 * It passes them as parcelable arguments to ListarMidiasSociaisFragment and hides the action bar.
 * The fragment calls onMidiaSocialSelecionada back, and that method matches the name against the
 * same string resources to choose which redesSociais action runs.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import analytics.Analytics;

import java.util.ArrayList;

public class ListarMidiasSociaisActivity extends RalratroPlazaActivity implements ListarMidiasSociaisFragment.OnMidiaSocialSelecionadaListener {

    /**
     * Pairs an icon resource with a display name, and is Parcelable so the list can travel in
     * fragment arguments.
     */
    public final static class MidiaSocial implements Parcelable {

        public String nome;

        public int icone;

        public MidiaSocial(final int icone, final String nome) {
            this.nome = nome;
            this.icone = icone;
        }

        public static final Parcelable.Creator<MidiaSocial> CREATOR = new Parcelable.Creator<MidiaSocial>() {
            public MidiaSocial createFromParcel(final Parcel in) {
                return new MidiaSocial(in);
            }

            public MidiaSocial[] newArray(final int size) {
                return new MidiaSocial[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        /**
         * Writes nome and then icone; the Parcel constructor reads them back in the same order,
         * and changing one without the other would mix up the fields.
         */
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.nome);
            dest.writeInt(this.icone);
        }

        public MidiaSocial(final Parcel in) {
            this.nome = in.readString();
            this.icone = in.readInt();
        }

    }

    public ArrayList<MidiaSocial> midias;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lista_midias_sociais);

        this.getSupportActionBar().hide();

        // The order of these adds is the order of the rows on screen.
        this.midias = new ArrayList<MidiaSocial>();
        this.midias.add(new MidiaSocial(R.drawable.ico_facebook, this.getString(R.string.social_facebook)));
        this.midias.add(new MidiaSocial(R.drawable.ico_twitter, this.getString(R.string.social_twitter)));
        this.midias.add(new MidiaSocial(R.drawable.ico_instagram, this.getString(R.string.social_instagram)));
        this.midias.add(new MidiaSocial(R.drawable.ico_pinterest, this.getString(R.string.social_pinterest)));

        ListarMidiasSociaisFragment home = new ListarMidiasSociaisFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("midias_sociais", this.midias);
        home.setArguments(args);

        FragmentManager fragManager = this.getSupportFragmentManager();
        FragmentTransaction trans = fragManager.beginTransaction();
        trans.replace(R.id.midias_sociais_lista_frag, home);
        // A plain commit on every onCreate, including after recreation, so a fresh fragment
        // replaces any restored one.
        trans.commit();

    }

    @Override
    public final void onMidiaSocialSelecionada(final MidiaSocial midia) {

        // Names are compared ignoring case against the same resources used to build the list; a
        // name that matches none of the four does nothing.
        if (midia.nome.equalsIgnoreCase(this.getResources().getString(R.string.social_facebook))) {
            this.redesSociais.abrirFacebook();
        } else if (midia.nome.equalsIgnoreCase(this.getResources().getString(R.string.social_twitter))) {
            this.redesSociais.abrirTwitter();
        } else if (midia.nome.equalsIgnoreCase(this.getResources().getString(R.string.social_instagram))) {
            this.redesSociais.abrirInstagram();
        } else if (midia.nome.equalsIgnoreCase(this.getResources().getString(R.string.social_pinterest))) {
            // Pinterest opens a URL read from resources through abrirUrl, using the Resources of
            // redesSociais.contexto.
            this.redesSociais.abrirUrl(this.redesSociais.contexto.getResources().getString(R.string.pinterest_url));
        }
    }

    @Override
    public final void onResume() {

        super.onResume();

        // Reads the screen name through the application context before tracking it.
        Analytics.trackScreen(this, this.getApplication().getString(R.string.ga_social));
    }

}
