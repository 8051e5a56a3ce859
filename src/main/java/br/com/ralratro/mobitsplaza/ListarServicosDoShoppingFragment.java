/*
 * Shows, in a ListView, the Servico list passed in the fragment arguments. onCreate reads the list
 * from the "servicosShopping" key, builds a ServicosShoppingAdapter through
 * getServicosShoppingAdapter, and sets it as the list adapter. onCreateView inflates the layout
 * that holds the list.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import modelo.Servico;

import java.util.ArrayList;

import adapter.ServicosShoppingAdapter;

public class ListarServicosDoShoppingFragment extends RalratroPlazaListFragment {
    private ServicosShoppingAdapter adapter;

    /**
     * Called once from onCreate. It is public and separate, so a subclass can return a different
     * adapter for the same data.
     */
    public ServicosShoppingAdapter getServicosShoppingAdapter(Context context, ArrayList<Servico> servicosShopping) {
        return new ServicosShoppingAdapter(context, servicosShopping);
    }

    public void listar() {
        setListAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with arguments that hold this key, because getArguments is
        // used without a null check.
        ArrayList<Servico> servicos = getArguments().getParcelableArrayList("servicosShopping");

        adapter = getServicosShoppingAdapter(getActivity(), servicos);

        listar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.servicos_shopping_frag, container, false);

        ListView listView = (ListView) v.findViewById(android.R.id.list);
        // The scrolling cache is turned off on the list found by android.R.id.list inside the
        // inflated layout.
        listView.setScrollingCacheEnabled(false);

        return v;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Single-choice mode is set again on every resume, so a tapped row can stay checked.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
}
