/*
 * Loads the promotion list with a PromocoesLoadTask behind a cancellable progress dialog. The load
 * starts from onCreate, from the refresh menu item and on return from an integration flow. The
 * success callback shows the empty-state message or a ListarPromocoesFragment, and the error
 * callback shows the no-connection message or a Snackbar. Selecting a promotion logs an analytics
 * event; an integrated promotion starts the flow built by IntegrationIntents under request code 1
 * when one can be built. When that flow returns, onActivityResult reloads the list, and on result
 * code 13 it logs out and opens DestaquesActivity.
 */
package br.com.ralratro.mobitsplaza;

import app.api.SessionRequest;
import app.api.PromocoesLoadTask;
import app.api.ResponseListener;
import app.api.ApiRequest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import model.Promocao;

import analytics.Analytics;

import java.util.ArrayList;

import ui.PromocoesCancelListener;
import app.listeners.RalratroPlazaActivity;
import shopping.AccountSession;
import integration.IntegrationIntents;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists promotions. One with integration data may open an external flow built by IntegrationIntents
 * instead of PromocaoActivity.
 */
public class ListarPromocoesActivity extends RalratroPlazaActivity implements ResponseListener, ListarPromocoesFragment.PromocaoSelectedListener {

	public ArrayList<Promocao> promocoes;
	public ProgressDialog progressDialog;
	public SessionRequest loadTask;
		
	@Override
	public final void onPromocaoSelected(Promocao promocao) {

		Bundle b = new Bundle();
		b.putString("categoria", formatParam(getString(R.string.ga_promocao)));
		// Promotions are logged by id, turned into a string, rather than by title.
		b.putString("item_nome", formatParam(String.valueOf(promocao.id)));
		analytics.logEvent("selecionar_item_na_lista", b);

		// An integrated promotion builds its flow from its integration data, the session cookie
		// and the stored customer CPF. If IntegrationIntents.buildIntent returns null, it falls back to
		// PromocaoActivity.
		if (promocao.hasIntegration) {
			// cpf stays empty when the stored customer JSON does not parse, has no cpf key, or has
			// a null cpf.
			String cpf = "";	
			JSONObject jsonCliente;
    	    		SharedPreferences sharedPrefs = getSharedPreferences("cliente", MODE_PRIVATE);
    	    		   try {
					// If the stored text does not parse, an empty object is used, so the cpf
					// lookup below still runs.
					jsonCliente = new JSONObject(sharedPrefs.getString("cliente_objeto", ""));
				   } catch (JSONException e) {
					jsonCliente = new JSONObject();
				   }
			
			JSONObject jsonPromocao = promocao.integrationData;
			String cookie = AccountSession.getCookie(this);
    		try {
    			// isNull is true for both a missing key and an explicit JSON null, so either one
    			// gives an empty cpf.
    			cpf = jsonCliente.isNull("cpf") ? "" : jsonCliente.getString("cpf");
    		} catch (JSONException e) { }
    		
			// Request code 1 routes the flow's result to onActivityResult. A null intent falls
			// through to the PromocaoActivity launch below.
			Intent i = IntegrationIntents.buildIntent(this, jsonPromocao, cookie, cpf);
			if (i != null) {
				startActivityForResult(i, 1);
				return;
			}
		}
		
        // Reached for promotions without integration and whenever no integration intent could be
        // built.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(PromocaoActivity.class).getClass());
        intent.putExtra("promocao", promocao);
        startActivity(intent);
	}
	
	public final void loadPromocoes() {

        // Cria barra de progresso para aguardar conexão com o servidor para buscar as promoções
		showContent(R.id.promocoes_wrapper_layout);
		hideMessages();

		// The request is kept in loadTask so onDestroy can cancel it.
		loadTask = new PromocoesLoadTask(this, this, AccountSession.getCookie(this));
		loadTask.executar();
		progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
		
		// Cancelling the dialog runs PromocoesCancelListener with this activity.
		progressDialog.setCancelable(true);
		// Adiciona um evento para quando o diálogo de progresso for cancelado.
		progressDialog.setOnCancelListener(new PromocoesCancelListener(this));
	}
	
	@Override
	public final int getEmptyIconRes() {
		return R.drawable.ic_vazio_promocoes;
	}

	@Override
	public final int getEmptyMessageRes() {
		return R.string.nao_ha_promocoes;
	}
	
    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
		// The result is cast unchecked, and promocoes is replaced as a whole on every successful
		// load.
		promocoes = (ArrayList<Promocao>) request.getResult();

		if (promocoes.size() == 0) {
			showContent(null);
			showEmptyMessage(R.id.promocoes_wrapper_layout);
		 }
        else {
			// replace discards the fragment from an earlier load. commitAllowingStateLoss lets the
			// swap go through when the response lands after the state was saved.
			Fragment f = RalratroPlazaApplication.factory.resolve(ListarPromocoesFragment.class);
			Bundle b = new Bundle();
			b.putParcelableArrayList("promocoes", promocoes);
			f.setArguments(b);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.promocoes_lista_frag, f);
			transaction.commitAllowingStateLoss();
		}

		// Dismissal comes last and is skipped if the user already cancelled the dialog.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	@Override
    public final void conexaoRetornouComErro(ApiRequest request) {
		
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		// Only a fixed message is logged; the error's own text reaches the user only through the
		// Snackbar branch below.
		Log.e(getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_promocoes));
		// -1000 and -1002 both show the no-connection message; every other code shows
		// request.error's message in a long Snackbar.
		if (request.error.getCodigo() == -1000 || request.error.getCodigo() == -1002)
			showNoConnectionMessage(R.id.promocoes_wrapper_layout);
		else
			// Mostra ao usuário a mensagem de erro da conexão
			Snackbar.make(findViewById(R.id.lista_promocoes_layout), request.error.getMensagem(), Snackbar.LENGTH_LONG).show();
    }
	
	@Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	switch(requestCode) {
		case 1:
			// Resultado do fluxo da promoção para cliente
			loadPromocoes();
			// Result code 13 ends the session through AccountSession.logout. It then brings
			// DestaquesActivity to the top with CLEAR_TOP and SINGLE_TOP, which closes the screens
			// above an existing instance of it.
			if (resultCode == 13) {
				// Encerra a sessão e volta aos destaques
				AccountSession.logout(this);
				Intent intent = new Intent(this, RalratroPlazaApplication.factory.resolve(DestaquesActivity.class).getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
			}
			break;
		}
    }
	
	@Override
	public final void onDestroy() {
		// The dialog is dismissed whenever it exists, shown or not, and then the request is
		// cancelled.
		if (progressDialog != null)
			progressDialog.dismiss();
		
		if (loadTask != null)
            loadTask.cancel();
		
		super.onDestroy();
	}
	
    @Override
    public final void onBackPressed() {
    	
    	// RESULT_OK is returned to any caller waiting for a result.
    	setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_bt_atualizar, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.menu_bt_atualizar) {

			Bundle b = new Bundle();
			b.putString("categoria", formatParam(getString(R.string.ga_promocao)));
			analytics.logEvent("recarregar_lista", b);
			loadPromocoes();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lista_promocoes);
		// The list starts empty and is replaced by the first successful load, which loadPromocoes
		// starts right after the toolbar is set up.
		promocoes = new ArrayList<Promocao>();
		
		configurarToolbar();
		loadPromocoes();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
        // The screen view is reported on every resume, including returns from the promotion and
        // integration screens.
        Analytics.trackScreen(this, getString(R.string.ga_promocoes));
	}
}
