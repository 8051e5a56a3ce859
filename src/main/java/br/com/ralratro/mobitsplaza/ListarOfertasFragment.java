/*
 * Shows the offers that the hosting activity passes under "ofertas" and forwards a tapped offer to
 * the activity through OfertaSelectedListener. onAttach binds the listener, and onCreate builds
 * the adapter and applies an optional "posicaoInicial" highlight. onCreateView inflates the
 * layout, and the first onResume scrolls to that position once.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Oferta;

import java.util.ArrayList;

import adapters.OfertaAdapter;

public class ListarOfertasFragment extends RalratroPlazaListFragment {
    private OfertaAdapter adapter;

    private int posicaoInicial;
    private OfertaSelectedListener mListener;
    private boolean primeiraVezResume;

    /*
     * Antes de realmente criar o fragmento, verifica se a atividade que o está ativando implementa o
     * nosso interface OfertaSelectedListener para que possamos chamar o método
     * publico desta interface caso uma oferta for selecionada
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
            try {
                // The cast fails at attach time for a host without the interface, with a message
                // naming the host.
                this.mListener = (OfertaSelectedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnOfertaSelecionadaListener");
            }
    }

    /**
     * A public hook that builds the adapter over the given list, with the host activity as
     * context, so it needs the fragment attached.
     */
    public OfertaAdapter getOfertasAdapter(ArrayList<Oferta> ofertas) {
        return new OfertaAdapter(getActivity(), ofertas);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        ArrayList<Oferta> ofertas = args.getParcelableArrayList("ofertas");
        // getInt returns -1 when the key is absent, which skips both the highlight here and the
        // scroll in onResume.
        posicaoInicial = args.getInt("posicaoInicial", -1);

        this.adapter = getOfertasAdapter(ofertas);
        if (posicaoInicial != -1) {
            // The position is stored on the adapter, and notifyDataSetChanged asks the list to
            // redraw its rows.
            this.adapter.selectedPosition = posicaoInicial;
            this.adapter.notifyDataSetChanged();
        }

        // primeiraVezResume limits the scroll to the first resume after creation, so later resumes
        // keep the user's position.
        primeiraVezResume = true;
        listar();
    }

    private void listar() {
        setListAdapter(this.adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.lista_ofertas_frag, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The tapped position is used as an index into the adapter's items.
        Oferta oferta = this.adapter.items.get(position);
        mListener.onOfertaSelected(oferta);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Single choice mode is set on each resume, once getListView has a view to return.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if (primeiraVezResume) {
            if (posicaoInicial != -1)
                setSelection(posicaoInicial);
            primeiraVezResume = false;
        }
    }

    //Interface para ser implementada pela atividade da lista procurando assim poder executar
    // a ação quando uma oferta for selecionada.
    public interface OfertaSelectedListener {
        public void onOfertaSelected(Oferta oferta);
    }
}
