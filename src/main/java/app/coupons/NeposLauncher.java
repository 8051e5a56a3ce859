/*
 * Opens the parking statement screen for a result with request code 2001, but only when the
 * payment type equals the pagamento_nepos integer resource. Any other type does nothing.
 */
package app.coupons;

import android.content.Intent;

import br.com.ralratro.mobitsplaza.ExtratoEstacionamentoActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import app.listeners.RalratroPlazaActivity;

public final class NeposLauncher {

    public static void startNeposActivity(RalratroPlazaActivity activity, int paymentType) {
        if (paymentType == activity.getResources().getInteger(R.integer.pagamento_nepos)) {
            // The class launched is the class of the object that RalratroPlazaApplication.factory
            // returns for ExtratoEstacionamentoActivity.
            Intent intentNepos = new Intent(
                    activity.getApplicationContext(),
                    RalratroPlazaApplication.factory.resolve(ExtratoEstacionamentoActivity.class).getClass()
            );
            activity.startActivityForResult(intentNepos, 2001);
        }
    }
}
