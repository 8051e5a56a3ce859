/*
 * List fragment for Recibo entries with the same lifecycle as the parking list. The host activity
 * must implement ExtratoNEPOSListener, and onCreate builds an ExtratoNEPOSAdapter from the
 * "extrato" argument list and an optional "posicaoInicial". A tapped row's Recibo goes back to the
 * host.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import adapters.ExtratoNEPOSAdapter;
import model.Recibo;

import java.util.ArrayList;

public class ExtratoNEPOSFragment extends RalratroPlazaListFragment {

    private ExtratoNEPOSAdapter adapter;
    private ExtratoNEPOSListener mListener;
    /**
     * Limits the scroll to the starting position to the first onResume.
     */
    private boolean primeiraVezResume;
    /**
     * Read with a default of -1, which leaves the adapter's selection untouched and skips the
     * scroll.
     */
    private int posicaoInicial;

    public interface ExtratoNEPOSListener {
        void onItemSelecionado(Recibo recibo);
    }

    public ExtratoNEPOSAdapter getExtratoAdapter(ArrayList<Recibo> extratos) {
        return new ExtratoNEPOSAdapter(getActivity(), extratos);
    }

    public void listar() {
        // Runs in onCreate, before onCreateView; ListFragment holds the adapter until its list
        // exists.
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast makes attaching to an activity without the interface throw
            // ClassCastException at once.
            mListener = (ExtratoNEPOSListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFilmeSelecionadoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();

        ArrayList<Recibo> extratos = extras.getParcelableArrayList("extrato");
        posicaoInicial = extras.getInt("posicaoInicial", -1);

        adapter = getExtratoAdapter(extratos);

        if(posicaoInicial != -1) {
            adapter.posicaoSelecionada = posicaoInicial;
            adapter.notifyDataSetChanged();
        }

        primeiraVezResume = true;

        listar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.extrato_frag, container, false);
        ((ListView) view.findViewById(android.R.id.list)).setScrollingCacheEnabled(false);
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Reads the item straight from the adapter's itens list, so position must be a valid index
        // into it.
        Recibo item = adapter.itens.get(position);

        mListener.onItemSelecionado(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        ListView listView = getListView();
        // setChoiceMode runs on every resume, while the setSelection scroll runs only on the
        // first.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if(primeiraVezResume) {
            if(posicaoInicial != -1) {
                setSelection(posicaoInicial);
            }
            primeiraVezResume = false;
        }
    }
}
