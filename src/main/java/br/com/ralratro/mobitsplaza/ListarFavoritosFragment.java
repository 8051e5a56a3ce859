/*
 * Lists favorite stores grouped in sections and hands a tapped store to the host activity.
 * onAttach requires the host to implement FavoritoSelecionadoListener. onCreate builds a
 * FavoritosAdapter from the "secoes" argument with an optional preselected "loja", and
 * onListItemClick passes the adapter's item to the host.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Loja;

import shopping.SecaoLoja;

import java.util.ArrayList;

import adapters.FavoritosAdapter;

public class ListarFavoritosFragment extends RalratroPlazaListFragment {

	private FavoritosAdapter adapter;
	private FavoritoSelecionadoListener mListener;
	private Loja lojaInicial;

	/**
	 * A public factory method, so a subclass can override it to supply another adapter.
	 */
	public FavoritosAdapter getFavoritosAdapter(Context context, ArrayList<SecaoLoja> secoes) {
		return new FavoritosAdapter(context, secoes);
	}

	public void listar() {
		setListAdapter(adapter);

	}

	public interface FavoritoSelecionadoListener {
		public void onFavoritoSelecionado(Loja loja);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is rethrown with a message naming the host, so attaching to an
			// activity without the interface fails at once.
			mListener = (FavoritoSelecionadoListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFavoritoSelecionadoListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		// "loja" is optional; ListarFavoritosActivity puts only "secoes" in the arguments, so
		// lojaInicial is null there.
		lojaInicial = arguments.getParcelable("loja");
		ArrayList<SecaoLoja> secoes = arguments.getParcelableArrayList("secoes");

		adapter = getFavoritosAdapter(getActivity(), secoes);
		adapter.lojaSelecionada = lojaInicial;
		adapter.notifyDataSetChanged();

		// The adapter is set on the list only when there is at least one section; with none, the
		// list keeps no adapter.
		if(secoes != null && secoes.size() > 0){
			adapter.itens = secoes;
			listar();
		}

		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.lista_favoritos_frag, container, false);

		ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		listView.setScrollingCacheEnabled(false);


		return rootView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The clicked row is cast to Loja, so the adapter must return a Loja at every clickable
		// position.
		Loja loja = (Loja) adapter.getItem(position);
		mListener.onFavoritoSelecionado(loja);
	}

	
	@Override
	public void onResume() {
		super.onResume();

		// Single choice mode lets the list keep the tapped row checked.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	}



}
