/*
 * Opens the terms-of-use screen from the registration-completion screen. It first logs
 * "exibir_termos" with the formatted account category, then starts the screen with VERTERMO set to
 * true.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.CompletarCadastroContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.TermoDeUsoRalratroPlazaActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

public final class CompletarTermosListener implements View.OnClickListener {
    public final CompletarCadastroContaActivity activity;

    public CompletarTermosListener(CompletarCadastroContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Logging comes before the launch, so the event is kept even if startActivity throws.
        Bundle params = new Bundle();
        params.putString("categoria",
                activity.formatParam(activity.getString(R.string.ga_conta_shopping)));
        activity.analytics.logEvent("exibir_termos", params);
        // The screen class is the runtime class of whatever the factory returns for
        // TermoDeUsoRalratroPlazaActivity.
        Intent i = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.factory
                .resolve(TermoDeUsoRalratroPlazaActivity.class).getClass());
        i.putExtra("VERTERMO", true);
        // Started from the activity, not the application context, so no new-task flag is required.
        activity.startActivity(i);
    }
}
