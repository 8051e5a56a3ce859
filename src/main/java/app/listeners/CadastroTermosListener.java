/*
 * Opens the terms-of-use screen from sign-up. It first logs an "exibir_termos" analytics event
 * with the formatted account category, then starts the screen with the VERTERMO extra set to true.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.TermoDeUsoRalratroPlazaActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

public final class CadastroTermosListener implements View.OnClickListener {
    public final CadastroContaActivity activity;

    public CadastroTermosListener(CadastroContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The event is logged before the launch, so it is recorded even if startActivity throws.
        Bundle bundle = new Bundle();
        bundle.putString("categoria",
                activity.formatParam(activity.getString(R.string.ga_conta_shopping)));
        activity.analytics.logEvent("exibir_termos", bundle);
        // The screen class is the runtime class of whatever the factory returns for
        // TermoDeUsoRalratroPlazaActivity, not that class directly.
        Intent intent = new Intent(
                activity.getApplicationContext(),
                RalratroPlazaApplication.factory.resolve(TermoDeUsoRalratroPlazaActivity.class).getClass());
        intent.putExtra("VERTERMO", true);
        // startActivity runs on the activity, so no new-task flag is needed even though the Intent
        // was built with the application context.
        activity.startActivity(intent);
    }

}
