/*
 * Screen for the loyalty programme. Its frame gets the modality-coupons fragment when that
 * resource flag is on, otherwise the benefits fragment when that flag is on, and stays empty when
 * both flags are off. The coupon flag is checked first, so it wins when both are on.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import analytics.Analytics;

import app.listeners.RalratroPlazaActivity;

public class ConhecaFidelidadeActivity extends RalratroPlazaActivity {
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conheca_fidelidade);
		
		if (RalratroPlazaApplication.instance.getResources().getBoolean(R.bool.cupons_modalidade_fidelidade_habilitado)) {
			androidx.fragment.app.FragmentTransaction transacao = getSupportFragmentManager().beginTransaction();
			transacao.replace(R.id.conheca_fidelidade_frameLayout, new ConhecaCuponsDeModalidadeFidelidadeFragment());
			transacao.commit();
		} else if (RalratroPlazaApplication.instance.getResources().getBoolean(R.bool.beneficios_fidelidade_habilitado)) {
			androidx.fragment.app.FragmentTransaction transacao = getSupportFragmentManager().beginTransaction();
			transacao.replace(R.id.conheca_fidelidade_frameLayout, new BeneficiosFidelidadeFragment());
			transacao.commit();
		}
		// Opened for a result (the home's fidelidade.Aceite), the screen takes the client's acceptance.
		findViewById(R.id.conheca_fidelidade_participar).setVisibility(getCallingActivity() != null ? View.VISIBLE : View.GONE);
	}

	/** The client accepts the programme: the caller sends the acceptance, with its time. */
	public void onClickParticipar(View v) {
		setResult(RESULT_OK, new Intent().putExtra("tempoAceite", System.currentTimeMillis()));
		finish();
	}

	@Override
	public final void onResume() {
		super.onResume();
		Analytics.trackScreen(this, getApplication().getString(R.string.ga_conheca_fidelidade));
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result for request code 101 that came back OK is passed up as OK with no data, and
		// this screen closes too. Other results are ignored.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
}
