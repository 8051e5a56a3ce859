/*
 * Lists the offers of one store. onCreate takes the store from the "loja" extra, or failing that
 * from the store of the "oferta" extra, titles the bar by whether it is a food store, and calls
 * loadOfertas. loadOfertas starts an OfertasLoadTask with this activity, the store and the session
 * cookie, behind a cancellable progress dialog. The ResponseListener callbacks handle the outcome:
 * conexaoRetornouComSucesso shows the empty message or a ListarOfertasFragment, and
 * conexaoRetornouComErro shows the no-connection message or a Snackbar. A tapped offer opens the
 * photo gallery screen, and the home button returns to the store screen.
 */
package br.com.ralratro.mobitsplaza;

import app.api.OfertasLoadTask;
import app.api.ResponseListener;
import app.api.ApiRequest;

import android.app.ProgressDialog;
import android.content.Intent;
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

import model.Loja;
import model.Oferta;

import java.util.ArrayList;

import ui.OfertasCancelListener;
import app.listeners.RalratroPlazaActivity;
import shopping.AccountSession;

import analytics.Analytics;

public class ListarOfertasActivity extends RalratroPlazaActivity implements ResponseListener,
		ListarOfertasFragment.OfertaSelectedListener {

	public boolean veioDaLoja;
	public Loja loja;
	public ArrayList<Oferta> ofertas;
	public OfertasLoadTask loadTask;
	public ProgressDialog progressDialog;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lista_ofertas);

		Intent i = getIntent();
		// All loading happens inside this check, so an activity launched without an intent shows
		// only its layout.
		if (i != null) {
			loja = i.getParcelableExtra("loja");
			// Sem loja no intent, usa a loja da oferta recebida
			if (loja == null) {
				Oferta oferta = i.getParcelableExtra("oferta");
				if (oferta != null)
					loja = oferta.store;
			}
			// Records whether the screen was opened from the store screen; onOptionsItemSelected
			// uses it to choose between finishing and opening the store screen.
			veioDaLoja = i.getBooleanExtra("veioDaLoja", false);
			
			// Stores with isAlimentacao set get the actionbar_cardapio title; all others get
			// actionbar_vitrine.
			if (loja.isAlimentacao)
				setActionBarTitle(getString(R.string.actionbar_cardapio));
			else 
	            setActionBarTitle(getString(R.string.actionbar_vitrine));
			
			ofertas = new ArrayList<Oferta>();
			loadOfertas();
		}
	}
	
	public final void loadOfertas() {

        // Cria barra de progresso para aguardar conexão com o servidor para buscar as ofertas
        showContent(R.id.ofertas_wrapper_layout);
        hideMessages();

        // The request carries the store and the account session cookie, and is kept in loadTask so
        // onDestroy can cancel it.
        loadTask = new OfertasLoadTask(this, loja, AccountSession.getCookie(this));
        loadTask.executar();
        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new OfertasCancelListener(this));
    }

	@Override
	public final void onOfertaSelected(Oferta oferta) {

		Bundle b = new Bundle();
		b.putString("categoria", formatParam(getString(R.string.ga_oferta)));
		// Offers are logged by title, after formatParam.
		b.putString("item_nome", formatParam(oferta.title));
		analytics.logEvent("selecionar_item_na_lista", b);

        // The offer and a veioDaListaOfertas flag set to true go to the gallery activity class
        // that the factory resolves.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(GaleriaFotosOfertaActivity.class).getClass());
        intent.putExtra("oferta", oferta);
        intent.putExtra("veioDaListaOfertas", true);
        startActivity(intent);
	}

	@Override
	public final void conexaoRetornouComSucesso(ApiRequest request) {
		// The result is cast unchecked to a list of offers. An empty list shows the empty-state
		// message instead of a fragment.
		ofertas = (ArrayList<Oferta>) request.getResult();

		if (ofertas.size() == 0) {
			showContent(null);
			showEmptyMessage(R.id.ofertas_wrapper_layout);
		} else {
			Fragment f;

			// replace drops the list from any earlier load. commitAllowingStateLoss lets the swap
			// happen even when the response arrives after the activity state was saved.
			f = RalratroPlazaApplication.factory.resolve(ListarOfertasFragment.class);
			Bundle b = new Bundle();
			b.putParcelableArrayList("ofertas", ofertas);
			f.setArguments(b);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.ofertas_lista_frag, f);
			transaction.commitAllowingStateLoss();
		}

		// The dialog is dismissed after the content is swapped, and only if the user has not
		// already cancelled it.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public final void conexaoRetornouComErro(ApiRequest request) {

		if (progressDialog.isShowing())
			progressDialog.dismiss();

		// Only OfertasLoadTask failures are logged, with the error appended.
		if (request instanceof OfertasLoadTask)
			Log.e(getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_ofertas) + request.error);
		// Codes -1000 and -1002 show the no-connection message in the wrapper layout; any other
		// code shows the error's message in a long Snackbar.
		if (request.error.getCodigo() == -1000 || request.error.getCodigo() == -1002)
			showNoConnectionMessage(R.id.ofertas_wrapper_layout);
		else
			// Mostra ao usuário a mensagem de erro da conexão
			Snackbar.make(findViewById(R.id.lista_ofertas_layout), request.error.getMensagem(), Snackbar.LENGTH_LONG).show();
	}

	@Override
	public final void onDestroy() {

		if (loadTask != null) {
			// The running request is cancelled and the field cleared when the screen goes away,
			// before the dialog is dismissed.
			loadTask.cancel();
            loadTask = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public final void onBackPressed() {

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

		// When the screen came from the store, home just finishes. Otherwise it opens the store
		// screen for the same loja with CLEAR_TOP and SINGLE_TOP, which reuses an instance already
		// in the back stack, and then finishes.
		if (item.getItemId() == android.R.id.home) {

			if (veioDaLoja)
				finish();
            else {
                Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(LojaActivity.class).getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("loja", loja);
                startActivity(intent);
                finish();
            }
			return true;
		}
		// Refresh logs an analytics event and reloads the list through the same path as onCreate.
		if (item.getItemId() == br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.menu_bt_atualizar) {

			Bundle b = new Bundle();
			b.putString("categoria", formatParam(getString(R.string.ga_oferta)));
			analytics.logEvent("recarregar_lista", b);
			loadOfertas();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
        // The screen view is reported on every resume.
        Analytics.trackScreen(this, getString(R.string.ga_ofertas));
	}
}
