/*
 * Takes the statement from its arguments, drops entries without a payment date and builds one text
 * row per remaining receipt. The filter runs before the adapter is built, so a row position
 * indexes straight into extrato.
 */
package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import helpers.EstacionamentoUtils;

import modelo.ReciboPix;

import util.DateFormatter;

import java.util.ArrayList;

/**
 * The WPS payment statement passed under "extrato": one line per paid payment. The host is told which
 * payment was tapped.
 */
public class ExtratoFragment extends ListFragment {

    public interface Listener {
        void onReciboSelecionado(ReciboPix recibo);
    }

    public ArrayList<ReciboPix> extrato;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set; the list is then changed in place by
        // removeIf.
        extrato = requireArguments().getParcelableArrayList("extrato");
        // A Pix still pending has no receipt yet.
        extrato.removeIf(recibo -> recibo.dataPagamento == null);
        ArrayList<String> linhas = new ArrayList<>();
        for (ReciboPix recibo : extrato) {
            // valor is taken as cents and divided by 100.0, e.g. 1250 becomes 12.5 before
            // formatting; the payment date goes on a second line.
            linhas.add(getString(R.string.recibo_ticket, recibo.numeroTicket) + " - " + DateFormatter.formatarValor(recibo.valor / 100.0)
                    + (recibo.dataPagamento != null ? "\n" + EstacionamentoUtils.formatarData(recibo.dataPagamento) : ""));
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, linhas));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((Listener) requireActivity()).onReciboSelecionado(extrato.get(position));
    }
}
