/*
 * List fragment for parking receipts that gets its data through arguments. onAttach requires the
 * host activity to implement ExtratoLinkcListener, onCreate builds the adapter from the
 * "extrato_linkc" list and an optional starting position, and row taps go to that listener. The
 * starting position is marked in the adapter and scrolled to only on the first resume.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import adapters.ExtratoLinkcAdapter;
import modelo.ReciboLinkc;

import java.util.ArrayList;

public class ExtratoLinkcFragment extends RalratroPlazaListFragment {

    private ExtratoLinkcAdapter adapter;
    private ExtratoLinkcListener mListener;
    /**
     * True from onCreate until the first onResume, so the scroll to the starting position happens
     * once and later resumes keep the user's place.
     */
    private boolean primeiraVezResume;
    /**
     * -1, the default when the argument is absent, means no row is preselected.
     */
    private int posicaoInicial;

    public interface ExtratoLinkcListener {
        void onItemSelecionado(ReciboLinkc recibo);
    }

    public ExtratoLinkcAdapter getExtratoAdapter(ArrayList<ReciboLinkc> extratos) {
        return new ExtratoLinkcAdapter(getActivity(), extratos);
    }

    public void listar() {
        // Called from onCreate before any view exists; ListFragment keeps the adapter and attaches
        // it when its list view is created.
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the listener fails here at attach time, not on the
            // first tap.
            mListener = (ExtratoLinkcListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFilmeSelecionadoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();

        ArrayList<ReciboLinkc> extratos = extras.getParcelableArrayList("extrato_linkc");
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

        // The click position is used directly as the adapter index to pick the receipt passed to
        // the host.
        ReciboLinkc extratoLinkc = (ReciboLinkc) adapter.getItem(position);

        mListener.onItemSelecionado(extratoLinkc);
    }

    @Override
    public void onResume() {
        super.onResume();

        ListView listView = getListView();
        // Single choice mode lets the list mark one row as checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if(primeiraVezResume) {
            if(posicaoInicial != -1) {
                setSelection(posicaoInicial);
            }
            primeiraVezResume = false;
        }
    }
}
