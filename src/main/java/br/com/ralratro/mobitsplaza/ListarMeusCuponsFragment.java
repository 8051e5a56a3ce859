/*
 * Shows the coupon sections passed in by the host activity as a list and reports the tapped coupon
 * back to it. The arguments hold the sections under "secoesCupons", with optional "cupomEmitido"
 * and "posicaoInicial" entries. onCreate builds the adapter from them and sets it straight away.
 * onAttach requires the host to implement OnCupomSelecionadoListener. onResume scrolls to the
 * initial row only the first time.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Cupom;

import adapters.CuponsAdapter;

import shopping.Secao;

import java.util.ArrayList;

public class ListarMeusCuponsFragment extends RalratroPlazaListFragment {

    /**
     * Callback the host activity implements to receive the coupon the user taps.
     */
    public interface OnCupomSelecionadoListener {
        public void onCupomSelecionado(final Cupom cupom);

    }

    private CuponsAdapter adapter;

    private OnCupomSelecionadoListener listener;

    /**
     * Row to scroll to on the first resume. It is 0 when the argument is absent, and -1 skips the
     * scroll.
     */
    private int posicaoInicial;

    /**
     * True from onCreate until the first onResume, so later resumes, such as coming back from the
     * coupon screen, keep the user's scroll position.
     */
    private boolean primeiraVezResume;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails here at attach time, with a message naming it,
            // rather than on the first click.
            this.listener = (OnCupomSelecionadoListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCupomSelecionadoListener");
        }
    }

    public void listar() {
        this.setListAdapter(this.adapter);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        ArrayList<Secao> secoes = args.<Secao> getParcelableArrayList("secoesCupons");
        // ListarMeusCuponsActivity puts only the sections in the arguments, so there this stays
        // null and the adapter is used as built.
        Cupom cupom = args.<Cupom> getParcelable("cupomEmitido");
        this.posicaoInicial = args.getInt("posicaoInicial", 0);

        this.adapter = this.getCuponsAdapter(secoes);

        if (cupom != null) {
            // notifyDataSetChanged makes the rows redraw with the issued coupon set on the
            // adapter.
            this.adapter.cupomEmitido = cupom;
            this.adapter.notifyDataSetChanged();
        }

        this.primeiraVezResume = true;

        this.listar();
    }

    /**
     * Public so that a subclass can supply its own adapter for the same sections.
     */
    public CuponsAdapter getCuponsAdapter(final ArrayList<Secao> secoes) {
        return new CuponsAdapter(this.getActivity(), secoes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.lista_meus_cupons_frag, container, false);

        final ListView list = (ListView) view.findViewById(android.R.id.list);
        list.setScrollingCacheEnabled(false);

        return view;

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);

        // The adapter maps the list position to its item, which is cast to Cupom before being
        // handed to the host.
        Cupom cupom = (Cupom) this.adapter.getItem(position);

        this.listener.onCupomSelecionado(cupom);

    }

    @Override
    public void onResume() {

        super.onResume();

        // Single choice mode is set again on every resume.
        this.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        if(this.primeiraVezResume) {

            if (this.posicaoInicial != -1) {
                this.setSelection(this.posicaoInicial);
            }

            this.primeiraVezResume = false;
        }

    }
}
