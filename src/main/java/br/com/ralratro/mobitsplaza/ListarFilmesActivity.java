/*
 * Loads the film listing from the server and shows it in a ListarFilmesFragment. carregarFilmes
 * runs in onCreate and from the refresh menu item; it starts a FilmesRequest with the session
 * cookie behind a cancellable progress dialog. The reply goes to conexaoRetornouComSucesso, which
 * shows the empty state or replaces the list fragment, or to conexaoRetornouComErro, which shows a
 * no-connection view or a snackbar. Tapping a film logs an analytics event and opens the film
 * screen with that film.
 */
package br.com.ralratro.mobitsplaza;

import app.api.ApiRequest;
import api.FilmesRequest;
import app.api.ResponseListener;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import model.Filme;

import analytics.Analytics;

import shopping.AccountSession;

import ui.CancelarCargaFilmesListener;
import app.listeners.RalratroPlazaActivity;

import java.util.ArrayList;

public class ListarFilmesActivity extends RalratroPlazaActivity implements ResponseListener, ListarFilmesFragment.FilmeSelecionadoListener {
	public ArrayList<Filme> filmes;
	public FilmesRequest tarefaFilmes;
	public ProgressDialog progressDialog;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_filmes);
		
		// Starts empty so the field is non-null until the first reply replaces it.
		filmes = new ArrayList<Filme>();
		
		configurarToolbar();
		carregarFilmes();

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_bt_atualizar, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Refresh logs a recarregar_lista event with the film category, then reloads the list.
		if (item.getItemId() == br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.menu_bt_atualizar) {
			// Registrando no analytics que o usuário atualizou a lista de filmes
			Bundle eventParams = new Bundle();
			eventParams.putString("categoria", formatParam(getString(R.string.ga_filme)));
			analytics.logEvent("recarregar_lista", eventParams);
			carregarFilmes();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
		Analytics.trackScreen(this, getString(R.string.ga_filmes));
	}

	@Override
	public final void onDestroy() {
		// Cancels a pending request and closes the dialog so neither outlives the activity.
		if (tarefaFilmes != null) {
			tarefaFilmes.cancel();
			tarefaFilmes = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		super.onDestroy();
	}

	public final void carregarFilmes() {
		// Shows the content view and hides messages before loading, so a refresh clears an earlier
		// empty or no-connection state.
		showContent(R.id.filmes_wrapper_layout);
		hideMessages();
		
		// The request gets this activity as its ResponseListener, so the callbacks below receive
		// its outcome.
		tarefaFilmes = new FilmesRequest(this, AccountSession.getCookie(this), 1);
		tarefaFilmes.executar();
		
		progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
		// Cancelling the dialog runs CancelarCargaFilmesListener with this activity.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new CancelarCargaFilmesListener(this));
	}
	
	@Override
	public final void onFilmeSelecionado(Filme filme) {
		// Registrando no analytics que o usuário selecionou um filme na lista
		Bundle eventParams = new Bundle();
		eventParams.putString("categoria", formatParam(getString(R.string.ga_filme)));
		eventParams.putString("item_nome", formatParam(filme.nome));
		analytics.logEvent("selecionar_item_na_lista", eventParams);
		
		// The class to start is taken from the factory's resolved FilmeActivity instance, so the
		// factory can supply a subclass.
		Class<?> activity = RalratroPlazaApplication.factory.resolve(FilmeActivity.class).getClass();
		Intent intent = new Intent(getApplicationContext(), activity);
		intent.putExtra("filme", filme);
		startActivity(intent);
	}

	@Override
	public final void conexaoRetornouComSucesso(ApiRequest request) {
		// An empty result clears the content and shows the empty state built from the icon and
		// message below; otherwise a new fragment gets the films under the "filmes" key.
		filmes = (ArrayList<Filme>) request.getResult();
		if (filmes.size() == 0) {
			showContent(null);
			showEmptyMessage(R.id.filmes_wrapper_layout);
		} else {
			ListarFilmesFragment listarFilmesFragment = RalratroPlazaApplication.factory.resolve(ListarFilmesFragment.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("filmes", filmes);
			listarFilmesFragment.setArguments(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.filmes_lista_frag, listarFilmesFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
		// In both branches the dialog is dismissed after the view is updated.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public final void conexaoRetornouComErro(ApiRequest request) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		Log.e(getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_filmes));
		
		// Codes -1000 and -1002 show the no-connection view in the film area; any other code shows
		// the request's message in a snackbar.
		if (request.error.getCodigo() == -1000 || request.error.getCodigo() == -1002) {
			showNoConnectionMessage(R.id.filmes_wrapper_layout);
		} else {
			Snackbar.make(
					findViewById(R.id.lista_filmes_layout),
					request.error.getMensagem(),
					Snackbar.LENGTH_LONG
			).show();
		}
	}
	
	@Override
	public final void onBackPressed() {
		// Back always reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public final int getEmptyIconRes() {
		return R.drawable.ic_vazio_filmes;
	}

	@Override
	public final int getEmptyMessageRes() {
		return R.string.nao_ha_programacao;
	}
	
}
