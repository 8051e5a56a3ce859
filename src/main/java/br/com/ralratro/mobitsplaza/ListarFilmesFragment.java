/*
 * Lists films and reports a tapped one to the host activity, which must implement
 * FilmeSelecionadoListener. onCreate reads "filmes" and an optional "posicaoInicial" from the
 * arguments and builds a FilmesAdapter. The first onResume scrolls to that position once.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Filme;

import java.util.ArrayList;

import adapters.FilmesAdapter;

public class ListarFilmesFragment extends RalratroPlazaListFragment {
	
	private int posicaoInicial;
	private FilmesAdapter adapter;
	private boolean primeiraVezResume;
	private FilmeSelecionadoListener mListener;
	
	public FilmesAdapter getFilmesAdapter(ArrayList<Filme> filmes) {
		return new FilmesAdapter(getActivity(), filmes);
	}
	
	public void listar() {
		setListAdapter(adapter);
	}
	
	public interface FilmeSelecionadoListener {
		void onFilmeSelecionado(Filme filme);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (FilmeSelecionadoListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFilmeSelecionadoListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		ArrayList<Filme> filmes = args.getParcelableArrayList("filmes");
		// -1 is the default and means no starting position; ListarFilmesActivity passes none, so
		// it stays -1 there.
		posicaoInicial = args.getInt("posicaoInicial", -1);
		adapter = getFilmesAdapter(filmes);
		
		// Only a real position marks the adapter's highlighted row.
		if (posicaoInicial != -1) {
			adapter.posicaoSelecionada = posicaoInicial;
			adapter.notifyDataSetChanged();
		}
		
		// Lets onResume scroll to the starting position only on the first resume, so later resumes
		// keep the user's scroll.
		primeiraVezResume = true;
		listar();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.lista_filmes_frag, container, false);
		
		ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		listView.setScrollingCacheEnabled(false);

		return rootView;
		
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		
		// The film is read from adapter.itens by position, so positions must index that list
		// directly.
		Filme filme = adapter.itens.get(position);
		mListener.onFilmeSelecionado(filme);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// With posicaoInicial 3, the first onResume calls setSelection(3) and clears the flag, and
		// later resumes skip this step.
		if (primeiraVezResume) {
			if (posicaoInicial != -1) {
				setSelection(posicaoInicial);
			}
			primeiraVezResume = false;
		}
		
	}
	
}
