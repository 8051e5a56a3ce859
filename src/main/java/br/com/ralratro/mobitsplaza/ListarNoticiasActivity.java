/*
 * Shows the news list. onCreate and the refresh menu item call loadNoticias, which starts a
 * NewsFeedThread that reports back through the handler field and shows a cancellable progress
 * dialog while it waits. The handler dismisses the dialog. Depending on the list and the thread's
 * resultCode, it then shows the empty message, swaps in a ListarNoticiasFragment built from the
 * list, shows the no-connection message, or logs the error and shows a Snackbar. The fragment
 * calls back onNoticiaSelected, which logs an analytics event and opens the news detail screen.
 * onDestroy marks the thread cancelled and clears loadTask, so a late message is ignored.
 */
package br.com.ralratro.mobitsplaza;

import app.api.NewsFeedThread;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import com.google.android.material.snackbar.Snackbar;

import model.NewsItem;

import analytics.Analytics;

import java.util.ArrayList;

import ui.NoticiasCancelListener;
import app.listeners.RalratroPlazaActivity;

public class ListarNoticiasActivity extends RalratroPlazaActivity implements ListarNoticiasFragment.NoticiaSelectedListener {

	public NewsFeedThread loadTask;
	public ProgressDialog progressDialog;
	public ArrayList<NewsItem> noticias;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message message) {

			// A message that arrives after cancellation, after destruction, or after onDestroy
			// nulled loadTask is dropped, so no views or dialog of a finished activity are
			// touched.
			if (loadTask == null || loadTask.cancelled || isDestroyed())
				return;

			// The thread's list of news arrives in message.obj.
			noticias = (ArrayList<NewsItem>) message.obj;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Success needs both a non-null list and resultCode 0; a list that comes with any
			// other code falls to the error branches below.
			if (noticias != null && loadTask.resultCode == 0) {
				Fragment f;

				// An empty result shows the empty-state message instead of a fragment with no
				// rows.
				if (noticias.size() == 0) {
					showContent(null);
					showEmptyMessage(R.id.noticias_wrapper_layout);
				} else {
					// replace swaps out the list from any earlier load, for example after a
					// refresh. commitAllowingStateLoss avoids the exception a plain commit throws
					// once the activity's state has been saved.
					f = RalratroPlazaApplication.factory.resolve(ListarNoticiasFragment.class);
					Bundle b = new Bundle();
					b.putParcelableArrayList("noticias", noticias);
					f.setArguments(b);
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.replace(R.id.noticias_lista_frag, f);
					transaction.commitAllowingStateLoss();
				}

			} else if (loadTask.resultCode == -1002)
				showNoConnectionMessage(R.id.noticias_wrapper_layout);
			else {
				// Any other code is logged with the code appended, and the user sees the message
				// that ErroConexaoException maps for that code.
				Log.e("ListarNoticiasActivity", getResources().getString(R.string.erro_conexao_noticias) + loadTask.resultCode);
				// Mostra ao usuário a mensagem de erro da conexão
				Snackbar.make(findViewById(R.id.lista_noticias_layout), ErroConexaoException.getRecursoMensagemErro(loadTask.resultCode), Snackbar.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public final void onNoticiaSelected(NewsItem noticia) {

		Bundle b = new Bundle();
		// Both values pass through formatParam before they are logged under the list-selection
		// event.
		b.putString("categoria", formatParam(getString(R.string.ga_noticia)));
        b.putString("item_nome", formatParam(noticia.title));
		analytics.logEvent("selecionar_item_na_lista", b);

        // The target class is taken from the instance the factory resolves, and the selected item
        // goes along as the parcelable extra "noticia".
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(NoticiaActivity.class).getClass());
        intent.putExtra("noticia", noticia);
        startActivity(intent);
	}

	@Override
	public final int getEmptyIconRes() {
		return R.drawable.ic_vazio_noticias;
	}

	@Override
	public final int getEmptyMessageRes() {
		return R.string.nao_ha_noticias;
	}

	public final void onCreate(Bundle b) {
		super.onCreate(b);

		setContentView(R.layout.lista_noticias);

		noticias = new ArrayList<NewsItem>();

		configurarToolbar();
		loadNoticias();
	}

	/**
	 * Also called from the refresh menu item; each call starts a fresh thread and a fresh dialog.
	 */
	public final void loadNoticias() {

		// Cria barra de progresso para aguardar conexão com o servidor para
		// buscar as noticias
		showContent(R.id.noticias_wrapper_layout);
		hideMessages();

		// The thread starts before the dialog is created. The handler was made on the main thread,
		// so its message cannot run before this method returns and progressDialog is set.
		loadTask = new NewsFeedThread(handler);
		loadTask.start();
		progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);

		// Cancelling the dialog runs NoticiasCancelListener, which receives this activity.
		progressDialog.setCancelable(true);
		// Adiciona um evento para quando o diálogo de progresso for cancelado.
		progressDialog.setOnCancelListener(new NoticiasCancelListener(this));
	}
	
	@Override
	public final void onDestroy() {
		
		if( loadTask != null ) {
			// The cancelled flag is set on the thread object, and with loadTask null the handler
			// returns at its first check.
			loadTask.cancelled = true;
			loadTask = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public final void onBackPressed() {

		// RESULT_OK is set before leaving, so a caller that started this screen for a result
		// receives OK on back.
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

		// Only the refresh item is handled here; every other item goes to the superclass.
		if (item.getItemId() == br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.menu_bt_atualizar) {

				Bundle b = new Bundle();
				b.putString("categoria", formatParam(getString(R.string.ga_noticia)));
				analytics.logEvent("recarregar_lista", b);
				loadNoticias();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();
        // The screen view is reported on every resume, including returns from the detail screen.
        Analytics.trackScreen(this, getString(R.string.ga_noticias));
	}
}
