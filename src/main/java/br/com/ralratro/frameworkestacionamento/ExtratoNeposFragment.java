/*
 * Builds each row from the receipt's date and amount using ReciboNeposActivity's static helpers.
 * The list order is kept, so a tapped position maps straight to the receipt passed to the hosting
 * activity's Listener.
 */
package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import modelos.ReciboNepos;

import java.util.ArrayList;

/**
 * The Nepos receipts kept on the device, passed under "extrato_nepos": one line per payment. The
 * host is told which receipt was tapped.
 */
public class ExtratoNeposFragment extends ListFragment {

    public interface Listener {
        void onItemSelected(ReciboNepos item);
    }

    public ArrayList<ReciboNepos> extrato;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, and the loop reads the list
        // directly.
        extrato = requireArguments().getParcelableArrayList("extrato_nepos");
        ArrayList<String> linhas = new ArrayList<>();
        for (ReciboNepos recibo : extrato) {
            linhas.add(ReciboNeposActivity.data(recibo) + " - " + ReciboNeposActivity.valor(recibo));
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, linhas));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((Listener) requireActivity()).onItemSelected(extrato.get(position));
    }
}
