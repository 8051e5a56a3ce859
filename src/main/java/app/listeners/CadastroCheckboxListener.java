/*
 * Enables the sign-up activity's cadastrarButton only while its termoCheckBox is checked, reading
 * the box again on each click it receives.
 */
package app.listeners;

import android.view.View;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;

public final class CadastroCheckboxListener implements View.OnClickListener {
    public final CadastroContaActivity activity;

    public CadastroCheckboxListener(CadastroContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.cadastrarButton.setEnabled(activity.termoCheckBox.isChecked());
    }


}
