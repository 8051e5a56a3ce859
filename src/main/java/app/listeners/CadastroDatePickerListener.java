/*
 * Click handler for the sign-up date field: it hides the soft keyboard, then shows a new
 * DatePickerFragment under the tag "datePicker".
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.DatePickerFragment;

public final class CadastroDatePickerListener implements View.OnClickListener {
    public final CadastroContaActivity activity;

    public CadastroDatePickerListener(CadastroContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        //esconde o teclado
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the clicked view's window token; flag 0 asks for no special hide behaviour.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Each click creates a fresh fragment, and the tag lets the fragment manager find it
        // later.
        new DatePickerFragment().show(activity.getSupportFragmentManager(), "datePicker");
    }
}
