/*
 * Shows the floor-plan filters as a list and forwards each tapped Filtro, together with its
 * adapter, to the host, which must implement FiltroAlternadoListener. The list comes from the
 * "filtrar" argument, and reload puts in a new adapter for an updated list.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Filtro;

import java.util.ArrayList;

import adapters.FiltroAdapter;

public class ListarFiltrosDaPlantaFragment extends RalratroPlazaListFragment {

	private FiltroAdapter adapter;
	private FiltroAlternadoListener mListener;

	public FiltroAdapter getFiltroAdapter(ArrayList<Filtro> filtros) {
		return new FiltroAdapter(getActivity(), filtros);
	}

	public void listar() {
		setListAdapter(adapter);
	}

	public interface FiltroAlternadoListener {
		void onFiltroAlternado(Filtro f, FiltroAdapter adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (FiltroAlternadoListener) activity;
		} catch (ClassCastException e) {
			// A failed cast is rethrown with a message naming the host, so a wrong host fails as
			// soon as it attaches.
			throw new ClassCastException(activity.toString() + " must implement OnFilmeSelecionadoListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		ArrayList<Filtro> filtros = args.getParcelableArrayList("filtrar");
		adapter = getFiltroAdapter(filtros);

		listar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lista_filtro_frag, container, false);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		// The tapped filter is taken from adapter.itens by position; the host changes it and then
		// refreshes this adapter.
		Filtro f = adapter.itens.get(position);
		mListener.onFiltroAlternado(f, adapter);
	}

	public void reload(ArrayList<Filtro> filtros) {
		// Replaces the adapter field as well as the list's adapter, so later clicks read from the
		// new list.
		setListAdapter(adapter = getFiltroAdapter(filtros));
	}
}
