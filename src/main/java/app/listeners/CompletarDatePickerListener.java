/*
 * Click handler for the completion screen's date field: it hides the soft keyboard, then shows a
 * new DatePickerFragment under the tag "datePicker".
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.CompletarCadastroContaActivity;
import br.com.ralratro.mobitsplaza.DatePickerFragment;

public final class CompletarDatePickerListener implements View.OnClickListener {
    public final CompletarCadastroContaActivity activity;

    public CompletarDatePickerListener(CompletarCadastroContaActivity
                                               activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        //esconde o teclado
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the clicked view's window token; flag 0 asks for no special hide behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // A fresh fragment is shown on each click, and the tag lets the fragment manager find it.
        new DatePickerFragment().show(activity.getSupportFragmentManager(), "datePicker");
    }
}
