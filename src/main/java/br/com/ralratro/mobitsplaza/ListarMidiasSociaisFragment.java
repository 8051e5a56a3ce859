/*
 * List fragment that shows the MidiaSocial entries from the "midias_sociais" argument and forwards
 * the tapped entry to its host. onAttach requires the host activity to implement
 * OnMidiaSocialSelecionadaListener and fails with a ClassCastException otherwise. onCreate builds
 * the adapter and sets it before the view exists. onListItemClick hands the entry at the tapped
 * position to the host, which decides what to open.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import adapters.MidiasSociaisAdapter;

public class ListarMidiasSociaisFragment extends RalratroPlazaListFragment {

    private MidiasSociaisAdapter adapter;
    private OnMidiaSocialSelecionadaListener mListener;

    /**
     * Callback the host implements to receive the entry the user taps.
     */
    public interface OnMidiaSocialSelecionadaListener {
        public void onMidiaSocialSelecionada(final ListarMidiasSociaisActivity.MidiaSocial midia);
    }

    @Override
    public void onAttach(final Activity activity) {

        super.onAttach(activity);
        try {
            // A host without the interface fails at attach time, with a message naming it.
            this.mListener = (OnMidiaSocialSelecionadaListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnMidiaSocialSelecionadaListener");
        }
    }

    private void listar() {
        this.setListAdapter(this.adapter);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The arguments are read without a null check, so the fragment must be created with them,
        // as ListarMidiasSociaisActivity does.
        ArrayList<ListarMidiasSociaisActivity.MidiaSocial> midias = this.getArguments().<ListarMidiasSociaisActivity.MidiaSocial> getParcelableArrayList("midias_sociais");
        this.adapter = new MidiasSociaisAdapter(this.getActivity(), midias);

        this.listar();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.lista_midias_sociais_frag, container, false);

    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {

        super.onListItemClick(l, v, position, id);

        // The entry at the tapped position goes to the host unchanged.
        ListarMidiasSociaisActivity.MidiaSocial midia = this.adapter.getItem(position);

        this.mListener.onMidiaSocialSelecionada(midia);

    }

}
