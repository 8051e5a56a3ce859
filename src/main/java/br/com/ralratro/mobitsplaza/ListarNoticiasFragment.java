/*
 * Displays the news list that the activity passes in its arguments under "noticias", and can
 * highlight and scroll to the "posicaoInicial" row. A tapped item goes back to the hosting
 * activity through NoticiaSelectedListener. The adapter is built in onCreate, the view is inflated
 * in onCreateView, and the initial scroll is applied on the first onResume only.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.NewsItem;

import java.util.ArrayList;

import adapters.NoticiaAdapter;

public class ListarNoticiasFragment extends RalratroPlazaListFragment {

	public NoticiaAdapter adapter;

	private int posicaoInicial;
	private boolean primeiraVezResume;
	// Objeto para a interface que avisa a atividade que os itens da lista foram
	// selecionados
	private NoticiaSelectedListener mListener;

	/*
	 * antes de realmente criar o fragmento, verifica se a atividade que o está
	 * ativando implementa NoticiaSelectedListener para que possamos chamá-la ao
	 * selecionar uma notícia
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that does not implement the listener fails at attach time with a
			// ClassCastException naming the host, instead of failing later at the first tap.
			mListener = (NoticiaSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnNoticiaSelecionadaListener");
		}
	}

	/**
	 * A public, overridable hook. It passes getActivity() to the adapter, so it is called from
	 * onCreate after attach.
	 */
	public NoticiaAdapter getNoticiaAdapter(ArrayList<NewsItem> noticias) {
		return new NoticiaAdapter(getActivity(), noticias);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		ArrayList<NewsItem> noticias = args.getParcelableArrayList("noticias");
		// -1 means no initial position; ListarNoticiasActivity puts only "noticias" in the bundle,
		// so its lists open with no row selected.
		posicaoInicial = args.getInt("posicaoInicial", -1);

		adapter = getNoticiaAdapter(noticias);
		if (posicaoInicial != -1) {
			adapter.selectedPosition = posicaoInicial;
			adapter.notifyDataSetChanged();
		}

		// Makes onResume apply the initial scroll once; later resumes leave the list where the
		// user scrolled it.
		primeiraVezResume = true;

		listar();
	}

	public void listar() {
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		 View v = inflater.inflate(R.layout.lista_noticias_frag, container, false);
		 ListView listView = (ListView) v.findViewById(android.R.id.list);
		 listView.setScrollingCacheEnabled(false);
		 return v;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The tapped position is used directly as an index into the adapter's items.
		NewsItem noticia = adapter.items.get(position);
		// notifica a atividade atual que a noticia foi selecionada
		mListener.onNoticiaSelected(noticia);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Single choice mode is set on every resume, at a point where the list view already
		// exists.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (primeiraVezResume) {
			if (posicaoInicial != -1) {
				setSelection(posicaoInicial);
			}
			primeiraVezResume = false;
		}
	}

	public interface NoticiaSelectedListener {

		public void onNoticiaSelected(NewsItem noticia);
	}

}
