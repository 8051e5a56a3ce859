/*
 * A Runnable that moves focus into the activity's searchView and then asks the input method to
 * show the soft keyboard for the focused view.
 */
package listeners;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.DestaquesActivity;

/** Puts the focus in the expanded search field and shows the keyboard. */
public final class FocusSearchRunnable implements Runnable {

    public final DestaquesActivity activity;

    public FocusSearchRunnable(DestaquesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // findFocus() on the next line looks for the focused view inside searchView, so focus has
        // to be placed before it runs.
        activity.searchView.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(activity.searchView.findFocus(), InputMethodManager.SHOW_IMPLICIT);
    }
}
