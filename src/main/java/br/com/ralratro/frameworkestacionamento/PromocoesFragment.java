/*
 * Lists parking discounts from the fragment's arguments by title and, on a tap, hands the chosen
 * discount to the hosting activity. The titles are built in the same order as the list, so a row's
 * position indexes straight into promocoes.
 */
package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import java.util.ArrayList;

/**
 * The parking discounts passed under "promocoesEstacionamento", by title. The host is told which
 * discount was chosen.
 */
public class PromocoesFragment extends ListFragment {

    public interface Listener {
        void selecionarPromocao(PromocaoEstacionamentoWPS promocao);
    }

    public ArrayList<PromocaoEstacionamentoWPS> promocoes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold this list; without it, the loop below fails.
        promocoes = requireArguments().getParcelableArrayList("promocoesEstacionamento");
        ArrayList<String> titulos = new ArrayList<>();
        for (PromocaoEstacionamentoWPS promocao : promocoes) {
            titulos.add(promocao.getTitulo());
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titulos));
    }

    /**
     * The hosting activity must implement Listener, or the cast on a tap fails.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((Listener) requireActivity()).selecionarPromocao(promocoes.get(position));
    }
}
