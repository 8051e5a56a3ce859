/*
 * Home screen of the app, built on the shared highlights activity: each public method taking a
 * View is a click handler that opens another screen, whose class is looked up through the
 * application's factory. onCreate shows a loading dialog, reads the activity's manifest meta-data
 * to choose a dynamic or a static content fragment, places it in the content container and then
 * creates the Aceite helper. The fidelity flow reads the stored client JSON and the session cookie
 * to pick between the program screen and the login screen. onActivityResult passes acceptance
 * results back to the Aceite instance before handing every result to the parent class.
 */
package br.com.ralratro.mobitsplaza.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.GuardarVagaActivity;
import br.com.ralratro.mobitsplaza.ListarCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarEspetaculosActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarFilmesActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.ListarLojasComTagActivity;
import br.com.ralratro.mobitsplaza.ListarNoticiasActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import fidelidade.Aceite;

import shopping.AccountSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass whose onCreate and onActivityResult are final, so further subclasses cannot replace the
 * fragment choice or the acceptance handling.
 */
public class DestaquesActivity extends br.com.ralratro.mobitsplaza.DestaquesActivity {

	/**
	 * Assigned only at the end of onCreate; irParaFidelidadeBe and onActivityResult both
	 * dereference it, so they rely on onCreate having finished.
	 */
	public Aceite aceite;
	public ProgressDialog progressDialog;


	public void irParaAlimentacao(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarLojasAlimentacaoActivity.class).getClass());
		startActivity(intent);
	}

	public void irParaAreaExpansao(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarLojasActivity.class).getClass());
		// The receiving list screen gets the expansion area name under the "area" extra, so the
		// same class shows only that area's stores.
		intent.putExtra("area", getString(R.string.area_loja_expansao));
		startActivity(intent);
	}

	public void irParaCinema(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarFilmesActivity.class).getClass());
		startActivity(intent);
	}

	public void irParaCupons(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarCuponsActivity.class).getClass());
		startActivity(intent);
	}

	public void irParaEstacionamento(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(EstacionamentoActivity.class).getClass());

		// Request code 4000 is shared with the fidelity and parking-spot launches, so their
		// results cannot be told apart by code alone.
		startActivityForResult(intent, 4000);
	}

	public void irParaEventos(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarEventosActivity.class).getClass());
		startActivity(intent);
	}

	public void irParaFidelidade(View v) {
		Intent intent;

		SharedPreferences prefs = getSharedPreferences("cliente", Context.MODE_PRIVATE);
		JSONObject clienteJson;
		try {
			// With no stored client the default "" is not valid JSON, so the constructor throws
			// and the catch leaves an empty object; malformed stored text ends the same way.
			clienteJson = new JSONObject(prefs.getString("cliente_objeto", ""));
		} catch (JSONException e) {
			clienteJson = new JSONObject();
		}

		String cookie = AccountSession.getCookie(this);
		// A non-empty cookie is the only sign of a logged-in session checked here.
		if (!cookie.equalsIgnoreCase("")) {

			String codigoModalidadeCliente;
			try {
				// isNull is true both when the key is absent and when it holds JSON null, so
				// either case counts as no modality.
				if (!clienteJson.isNull("codigo_modalidade")) {
					codigoModalidadeCliente = clienteJson.getString("codigo_modalidade");
				} else {
					codigoModalidadeCliente = "";
				}
			} catch (JSONException e) {
				codigoModalidadeCliente = "";
			}

			//CLIENTE LOGADO COM MODALIDADE DEFINIDA VAI DIRETO AO PROGRAMA DE FIDELIDADE
			if (!codigoModalidadeCliente.equalsIgnoreCase("")) {
				intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ProgramaDeFidelidadeActivity.class).getClass());
				startActivityForResult(intent, 4000);
				return;
			}
		}
		// Reached when there is no cookie, or when a cookie exists but the client has no modality
		// code; both cases go to the login screen.
		intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(br.com.ralratro.mobitsplaza.LoginFidelidadeActivity.class).getClass());
		startActivityForResult(intent, 4000);
	}

	public void irParaFidelidadeBe(View v){
		// Hands the whole flow to Aceite; its result returns through onActivityResult under
		// Aceite's own request code.
		aceite.iniciar();
	}

	public void irParaGuardarVaga(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(GuardarVagaActivity.class).getClass());
		startActivityForResult(intent, 4000);
	}

	public void irParaLojas(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarLojasActivity.class).getClass());
		startActivity(intent);
	}

	public void irParaLojasComTag(View v) {
		// The tag set on the clicked view in the layout names the tag to filter by, so one handler
		// serves several buttons.
		String tagNome = v.getTag().toString();
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarLojasComTagActivity.class).getClass());
		intent.putExtra("tag", tagNome);
		startActivity(intent);
	}

	public void irParaNoticias(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarNoticiasActivity.class).getClass());
		startActivity(intent);
	}

	public void irParaPromocoes(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarPromocoesActivity.class).getClass());
		startActivity(intent);
	}

	public void irParaServicos(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarServicosDoShoppingActivity.class).getClass());
		startActivity(intent);
	}

	public void irParaSite(View v) {

		//ANALYTICS
		Bundle params = new Bundle();
		// Each value is passed through formatParam before logging, keeping the category, item name
		// and mini-browser flag in one format for the "abrir_navegador" event.
		params.putString("categoria", formatParam(getString(R.string.ga_tela_inicial)));
		params.putString("item_nome", formatParam(getString(R.string.ga_tela_inicial_site)));
		params.putString("mini_browser", formatParam(getString(R.string.ga_sucesso_nao)));
		analytics.logEvent("abrir_navegador", params);

		// The URL to open is read from the clicked view's tag, not from code.
		redesSociais.abrirUrl(v.getTag().toString());
	}
	
	public void irParaTeatro(View v) {
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarEspetaculosActivity.class).getClass());
		startActivity(intent);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.destaques);

		// Only creates a dialog when none is showing; it is not cancelable, so it stays until the
		// fragment is committed below.
		if(progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
			progressDialog.setCancelable(false);
		}

		// Default screen type comes from an integer resource and is overridden by the
		// "TIPO_TELA_DESTAQUE" meta-data when present.
		int tipoTelaInicial = RalratroPlazaApplication.instance.getResources().getInteger(R.integer.tela_inicial_estatica);
		try {
			Bundle metaData = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				tipoTelaInicial = metaData.getInt("TIPO_TELA_DESTAQUE", RalratroPlazaApplication.instance.getResources().getInteger(R.integer.tela_inicial_estatica));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the component cannot be found, the resource default chosen above stays in effect.
			e.printStackTrace();
		}

		// replace, so a recreated home keeps one content fragment, not the restored one too.
		if (tipoTelaInicial == getResources().getInteger(R.integer.tela_inicial_dinamica)) {
			DestaquesDinamicaFragment fragment = RalratroPlazaApplication.factory.resolve(DestaquesDinamicaFragment.class);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// Any value other than the dynamic type, including an unknown one, falls to the static
			// branch.
			fragmentTransaction.replace(R.id.destaques_conteudo, fragment);
			fragmentTransaction.commit();

			if(progressDialog != null) {
				// Dismissed right after commit; commit only schedules the transaction, so the
				// fragment may not be drawn yet.
				progressDialog.dismiss();
			}

        } else {
			DestaquesEstaticaFragment fragment = RalratroPlazaApplication.factory.resolve(DestaquesEstaticaFragment.class);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.destaques_conteudo, fragment);
			fragmentTransaction.commit();

			if(progressDialog != null) {
				progressDialog.dismiss();
			}
        }
		aceite = new Aceite(this);

    }

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying Aceite's request code and RESULT_OK confirm acceptance; cancelled
		// or other results skip this step.
		if (requestCode == aceite.codigoRequisicao && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// getLongExtra yields 0 when "tempoAceite" is missing, matching the null-data
				// branch, so 0 stands for no recorded acceptance time.
				aceite.confirmarAceite(data.getLongExtra("tempoAceite", 0));
			} else {
				aceite.confirmarAceite(0);
			}
		}
		// Runs for every result, so the parent class still receives results for request code 4000
		// and any others.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
