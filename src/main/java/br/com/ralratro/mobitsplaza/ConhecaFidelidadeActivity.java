package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import analytics.Analytics;

import app.listeners.RalratroPlazaActivity;

public class ConhecaFidelidadeActivity extends RalratroPlazaActivity {
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conheca_fidelidade);
		
		// The coupon-modality screen takes precedence when both flags are on. With neither flag
		// the frame stays empty.
		if (RalratroPlazaApplication.instancia.getResources().getBoolean(R.bool.cupons_modalidade_fidelidade_habilitado)) {
			androidx.fragment.app.b_2 transacao = new androidx.fragment.app.b_2(w0());
			transacao.f(new ConhecaCuponsDeModalidadeFidelidadeFragment(), R.id.conheca_fidelidade_frameLayout);
			transacao.d();
		} else if (RalratroPlazaApplication.instancia.getResources().getBoolean(R.bool.beneficios_fidelidade_habilitado)) {
			androidx.fragment.app.b_2 transacao = new androidx.fragment.app.b_2(w0());
			transacao.f(new BeneficiosFidelidadeFragment(), R.id.conheca_fidelidade_frameLayout);
			transacao.d();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		Analytics.registrarTela(this, getApplication().getString(R.string.ga_conheca_fidelidade));
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An OK result for request 101 is passed on to this activity's caller, and this screen
		// closes too.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
}
