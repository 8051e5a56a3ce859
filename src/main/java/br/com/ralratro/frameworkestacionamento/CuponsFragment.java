/*
 * Reads the coupons from its arguments once in onCreate and shows one title per row. Row positions
 * index straight into cupons. Both kinds of tap go to the hosting activity, which must implement
 * Listener or the cast throws.
 */
package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;

import java.util.ArrayList;

/**
 * The mall coupons passed under "cuponsEstacionamento", by title. A tap shows the coupon; a long
 * press applies it at once.
 */
public class CuponsFragment extends ListFragment {

    public interface Listener {
        void selecionarCupom(MBCupomEstacionamentoWPS cupom);

        void aplicarCupom(MBCupomEstacionamentoWPS cupom);
    }

    public ArrayList<MBCupomEstacionamentoWPS> cupons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, and the loop below reads the list
        // directly.
        cupons = requireArguments().getParcelableArrayList("cuponsEstacionamento");
        ArrayList<String> titulos = new ArrayList<>();
        for (MBCupomEstacionamentoWPS cupom : cupons) {
            titulos.add(cupom.getTitulo());
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titulos));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here because the list view does not exist yet in onCreate.
        getListView().setOnItemLongClickListener((AdapterView<?> parent, View item, int position, long id) -> {
            ((Listener) requireActivity()).aplicarCupom(cupons.get(position));
            // Returning true consumes the long press so it does not also count as a tap.
            return true;
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((Listener) requireActivity()).selecionarCupom(cupons.get(position));
    }
}
