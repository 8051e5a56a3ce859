package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Promocao;

import java.util.ArrayList;

import adapters.PromocaoAdapter;

/**
 * Shows the "promocoes" argument as a list. "posicaoInicial" (-1 when absent) preselects a row and
 * scrolls to it on the first resume.
 */
public class ListarPromocoesFragment extends RalratroPlazaListFragment {

	private PromocaoAdapter adapter;
	
	private int posicaoInicial;
	private boolean primeiraVezResume;
	//Objeto para a interface que avisa a atividade que os itens da lista foram selecionados
	private PromocaoSelectedListener mListener;
	
	/* Antes de realmente criar o fragmento, verifica se a atividade 
	 * que o está ativando implementa o nosso interface 
	 * PromocaoSelectedListener para que possamos chamar o método 
	 * publico desta interface caso uma promoção for selecionada
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	   
		try {
			// Fails at attach time if the host can't receive promotion selections.
			mListener = (PromocaoSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnPromocaoSelecionadaListener");
		}
	}
	
	public PromocaoAdapter getPromocoesAdapter(ArrayList<Promocao> promocoes) {
		return new PromocaoAdapter(getActivity(), promocoes);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		ArrayList<Promocao> promocoes = args.getParcelableArrayList("promocoes");
		posicaoInicial = args.getInt("posicaoInicial", -1);
		
		adapter = getPromocoesAdapter(promocoes);
		if (posicaoInicial != -1) {
			// Marks the row in the adapter and refreshes it so the row renders as selected.
			adapter.selectedPosition = posicaoInicial;
			adapter.notifyDataSetChanged();
		}
		
		primeiraVezResume = true;
		
		listar();
	}
	
	public void listar() {
		setListAdapter(adapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.lista_promocoes_frag, container, false);
		ListView listView = (ListView) v.findViewById(android.R.id.list);
		listView.setScrollingCacheEnabled(false);
		return v;
	}
	
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);

            Promocao promocao = adapter.getItem(position);
            //Avisa a atividade atual que a promoção foi selecionada
            mListener.onPromocaoSelected(promocao);
    }
    
    @Override
    public void onResume() {
            super.onResume();
            // Set on every resume so single selection stays in effect.
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // Scrolls only on the first resume. Returning to the screen keeps the current
            // position.
            if (primeiraVezResume) {
                    if (posicaoInicial != -1)
                            setSelection(posicaoInicial);
                    primeiraVezResume = false;
            }
    }
	
    //Interface para ser implementada pela atividade da lista procurando assim poder executar a ação quando uma
    //promoção for selecionada.
    public interface PromocaoSelectedListener {
    	    public void onPromocaoSelected(Promocao promocao);
    }
}
