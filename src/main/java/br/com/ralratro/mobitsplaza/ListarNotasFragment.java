/*
 * Shows the receipts from the "notas" argument in a grid and opens NotaActivity for the tapped
 * one. The lifecycle order matters: onCreate reads the list, onCreateView finds the grid, and
 * onActivityCreated joins them by setting the adapter and the click listener, since it needs both.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.mobitsplaza.componente.ExpandableHeightGridView;

import modelo.Nota;

import java.util.ArrayList;

import adapters.NotasAdapter;

public class ListarNotasFragment extends RalratroPlazaFragment {

    private ExpandableHeightGridView gridview;

    /**
     * Stays null when the fragment has no arguments.
     */
    private ArrayList<Nota> notas;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        NotasAdapter adapter = new NotasAdapter(this.getActivity(), this.notas);
        this.gridview.setAdapter(adapter);
        this.gridview.setExpanded(true);
        this.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                final Intent intentVisualizarNota = new Intent(ListarNotasFragment.this.getActivity(), RalratroPlazaApplication.factory.resolve(NotaActivity.class).getClass());
                Bundle bundle = new Bundle();
                // The whole list goes along with the tapped index, so tapping the third cell sends
                // "posicao" 2 into that same list.
                bundle.putParcelableArrayList("notas", ListarNotasFragment.this.notas);
                bundle.putInt("posicao", position);
                intentVisualizarNota.putExtras(bundle);
                ListarNotasFragment.this.startActivity(intentVisualizarNota);
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.notas = bundle.<Nota> getParcelableArrayList("notas");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass view is ignored; the inflated layout is what gets returned.
        super.onCreateView(inflater, container, savedInstanceState);
        final View fragmentView = inflater.inflate(R.layout.lista_notas_frag, container, false);

        this.gridview = (ExpandableHeightGridView) fragmentView.findViewById(R.id.gridview);

        return fragmentView;
    }

}
