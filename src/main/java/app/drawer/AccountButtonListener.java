/*
 * Handles a click on the account button in the drawer header. A logged-in user is sent to the
 * account screen and anyone else to the registration screen, then the current screen is finished
 * unless it is a DestaquesActivity. The launching activity comes from the DrawerPresenter passed
 * in.
 */
package app.drawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.MinhaContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import shopping.AccountSession;

public final class AccountButtonListener implements View.OnClickListener{
    public final DrawerPresenter owner;

    public AccountButtonListener(DrawerPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Each target is the runtime class of the object the application factory resolves. The
        // account screen uses request code 2 and registration uses request code 1.
        if (AccountSession.isLoggedIn(owner.activity)) {
            Intent intent = new Intent(owner.activity.getApplicationContext(),
                    RalratroPlazaApplication.factory.resolve(MinhaContaActivity.class).getClass());
            owner.activity.startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(owner.activity.getApplicationContext(),
                    RalratroPlazaApplication.factory.resolve(CadastroContaActivity.class).getClass());
            owner.activity.startActivityForResult(intent, 1);
        }

        Activity owner_activity = owner.activity;
        if(!(owner_activity instanceof DestaquesActivity)) {
            // every screen except DestaquesActivity is closed after opening the account screen
            owner_activity.finish();
        }
    }
}
