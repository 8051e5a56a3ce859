/*
 * Opens the account screen or the sign-in screen depending on AccountSession, then closes the menu
 * activity.
 */
package ui;

import android.content.Intent;
import android.view.View;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.MenuActivity;
import br.com.ralratro.mobitsplaza.MinhaContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import shopping.AccountSession;

/**
 * The menu screen's account button: the account screen (request 2) when logged in, else the
 * sign-in screen (request 1). The menu screen then closes.
 */
public final class EntrarMinhaContaListener implements View.OnClickListener {

    public final MenuActivity activity;

    public EntrarMinhaContaListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Login state is read at click time, not when the listener is built.
        if (AccountSession.isLoggedIn(activity)) {
            // The intent targets the class of the object RalratroPlazaApplication.factory resolves
            // for the requested activity class, so a subclass it returns is what gets started.
            Intent intent = new Intent(activity.getApplicationContext(),
                    RalratroPlazaApplication.factory.resolve(MinhaContaActivity.class).getClass());
            activity.startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(activity.getApplicationContext(),
                    RalratroPlazaApplication.factory.resolve(CadastroContaActivity.class).getClass());
            activity.startActivityForResult(intent, 1);
        }
        // finish runs right after the launch, in both branches.
        activity.finish();
    }
}
