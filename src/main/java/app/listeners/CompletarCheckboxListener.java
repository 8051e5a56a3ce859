/*
 * Enables the completion screen's cadastrarButton only while its termoCheckBox is checked, reading
 * the box again on each click.
 */
package app.listeners;

import android.view.View;

import br.com.ralratro.mobitsplaza.CompletarCadastroContaActivity;

public final class CompletarCheckboxListener implements View.OnClickListener {
    public final CompletarCadastroContaActivity activity;

    public CompletarCheckboxListener(CompletarCadastroContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cadastrarButton.setEnabled(activity.termoCheckBox.isChecked());
    }
}
