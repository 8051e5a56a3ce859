/*
 * A click listener that builds and shows an AlertDialog each time, filled from the fragment's
 * current promocao with a single OK button.
 */
package listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.frameworkestacionamento.PromocaoEstacionamentoFragment;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/**
 * Shows the rules of the fragment's parking promotion in a dialog.
 */
public final class RegulamentoClickListener implements View.OnClickListener {

    private final PromocaoEstacionamentoFragment fragment;

    public RegulamentoClickListener(PromocaoEstacionamentoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // requireActivity() throws IllegalStateException when the fragment is not attached;
        // passing null as the OK listener makes the button only dismiss the dialog.
        new AlertDialog.Builder(fragment.requireActivity())
                .setTitle(fragment.promocao.getTitulo())
                .setMessage(fragment.promocao.getRegulamento())
                .setPositiveButton(R.string.mb_ok, null)
                .show();
    }
}
