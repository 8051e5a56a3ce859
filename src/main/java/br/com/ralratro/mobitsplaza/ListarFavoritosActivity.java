/*
 * Shows the user's saved favorite stores and opens the one tapped. Each resume, carregarFavoritos
 * reads the favorites from FavoritesDao, turns each row into a Loja, groups them with
 * SecaoLoja.criarSecoes and puts a new ListarFavoritosFragment in place. A tap comes back through
 * onFavoritoSelecionado, which starts a ConvidadoRequest behind a progress dialog. On success the
 * returned store opens. On failure the code either offers to delete the favorite (code -404) or
 * tries the store's row in the local "lojas" table before showing a snackbar. The callbacks read
 * progressDialog, lojaFavorita and lojaPendente, which are set when a store is chosen.
 */
package br.com.ralratro.mobitsplaza;

import app.api.ApiRequest;
import conexao.ConvidadoRequest;
import app.api.ResponseListener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.CancelarCargaListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import com.google.android.material.snackbar.Snackbar;

import model.Loja;

import analytics.Analytics;

import shopping.AccountSession;
import shopping.SecaoLoja;

import app.plaza.data.FavoriteItem;
import app.plaza.data.FavoritesDao;
import app.plaza.data.PlazaDatabaseHelper;
import app.plaza.data.StoreDao;
import schema.StoreColumns;

import java.util.ArrayList;
import java.util.List;

public class ListarFavoritosActivity extends RalratroPlazaActivity implements ResponseListener, ListarFavoritosFragment.FavoritoSelecionadoListener {
	public ArrayList<Loja> favoritos;
	public ConvidadoRequest tarefaLojas;
	public ProgressDialog progressDialog;
	/**
	 * Store last tapped; the -404 dialog deletes this store's id from the favorites.
	 */
	public Loja lojaFavorita;
	public FavoritesDao favoritosDao;
	/**
	 * Holds the same store as lojaFavorita; the local fallback lookup in conexaoRetornouComErro
	 * reads its id.
	 */
	public Loja lojaPendente;
    /**
     * Result of the local lookup, reset to null before each lookup so a store found on an earlier
     * failure is not opened again.
     */
    public Loja lojaBuscada;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_favoritos);
		configurarToolbar();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate rebuilds the list each time the screen returns to
		// the front, for example after the store screen closes.
		carregarFavoritos();
		Analytics.trackScreen(this, getString(R.string.ga_favoritos));
	}

	@Override
	public final void onDestroy() {
		// Cancels any store request still running and drops the reference before the activity goes
		// away.
		if (tarefaLojas != null) {
			tarefaLojas.cancel();
			tarefaLojas = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onFavoritoSelecionado(Loja loja) {
		this.lojaPendente = loja;
		lojaFavorita = loja;
		// The request gets this activity, which implements ResponseListener, plus the session
		// cookie; its outcome arrives in conexaoRetornouComSucesso or conexaoRetornouComErro.
		tarefaLojas = new ConvidadoRequest(this, loja, AccountSession.getCookie(this));
		tarefaLojas.executar();

		// Indeterminate dialog; cancelling it runs CancelarCargaListener with this activity.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new CancelarCargaListener(this));
	}


	@Override
	public final void conexaoRetornouComSucesso(ApiRequest request) {
		// The request's result is cast to Loja, and the store screen is started before the dialog
		// is dismissed.
		Loja loja = (Loja) request.getResult();
		abrirLoja(loja);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public final void conexaoRetornouComErro(ApiRequest request) {
		// The message is read up front because the last snackbar branch may show it as is.
		String erro = request.error.getMensagem();
		Log.e(getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_loja) + request.error);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// Code -404 asks whether to remove the favorite: OK deletes lojaFavorita by id and reloads
		// the list, cancel only closes the dialog.
		if (request.error.getCodigo() == -404) {
			String erroLojaNaoEncontrada = getResources().getString(R.string.erro_loja_indisponivel_excluir);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String titulo = getResources().getString(R.string.ops);
			builder.setTitle(titulo);
			builder.setMessage(erroLojaNaoEncontrada);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override public final void onClick(DialogInterface dialog, int which) {
					try {
						favoritosDao.excluirFavorito(lojaFavorita.id);
					} catch (ErroAoExcluirEntidadeException e) {
						Snackbar.make(
							findViewById(R.id.lista_favoritos_layout),
							R.string.erro_excluir_loja_tente_novamente,
							Snackbar.LENGTH_LONG
						).show();
					}
					carregarFavoritos();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new CancelarClickListener());
			builder.create().show();
		} else {
            // For any other error, the store's copy in the local database is looked up so it can
            // still open when the request fails.
            boolean lojaAberta = false;
            Loja loja = lojaPendente;
            SQLiteDatabase db = PlazaDatabaseHelper.getInstance(getApplicationContext()).getWritableDatabase();
            lojaBuscada = null;
            try {
                // The id is parsed as an int and turned back into a string for the _id argument,
                // e.g. "42" becomes 42 and then "42".
                long id = Integer.valueOf(loja.id);
                Cursor c = db.query(true, "lojas", StoreColumns.COLUMNS, "_id=?", new String[]{Long.valueOf(id).toString()}, null, null, null, null);
                // Only the first matching row is read; the cursor is closed on both branches.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    lojaBuscada = StoreDao.readStore(c);
                    c.close();
                } else {
                    c.close();
                }
            } catch (ErroAoBuscarEntidadeException e) {
                e.printStackTrace();
            }
			if (lojaBuscada != null) {
				abrirLoja(lojaBuscada);
				lojaAberta = true;
			}
            // With no local copy, code -1000 shows the sem_internet_lista message and any other
            // code shows the request's own message.
            if (!lojaAberta) {
                if (request.error.getCodigo() == -1000) {
                    Snackbar.make(
                            findViewById(R.id.lista_favoritos_layout),
                            R.string.sem_internet_lista,
                            Snackbar.LENGTH_LONG
                    ).show();
                } else {
                    Snackbar.make(
                            findViewById(R.id.lista_favoritos_layout),
                            erro,
                            Snackbar.LENGTH_LONG
                    ).show();
                }
            }
		}

	}

	/**
	 * Creates a new FavoritesDao on each call and keeps it in favoritosDao, which the -404 delete
	 * dialog uses later. If listing throws, a snackbar appears and the empty state is shown,
	 * because listaFavoritos stays null.
	 */
	public final void carregarFavoritos() {
		ArrayList<SecaoLoja> secoes = new ArrayList<>();

        favoritosDao = new FavoritesDao(getApplicationContext());
        List<FavoriteItem> listaFavoritos = null;
        try {
            listaFavoritos = favoritosDao.listFavorites();
        } catch (ErroAoListarEntidadesException e) {
            e.printStackTrace();
            Log.e("ListarFavoritosActivity", getResources().getString(R.string.erro_listar_favoritos));
            Snackbar.make(
                    findViewById(R.id.lista_favoritos_layout),
                    R.string.erro_listar_favoritos_tente_novamente,
                    Snackbar.LENGTH_LONG
            ).show();
        }
        if (listaFavoritos == null || listaFavoritos.size() == 0) {
            showEmptyMessage(R.id.favoritos_wrapper_layout);
        } else {
            showContent(R.id.favoritos_wrapper_layout);
            hideMessages();
            // Each FavoriteItem becomes a Loja with only id, name, thumbnail and highlight flag;
            // lojaDestaque is true only when tipoLoja is 1, so tipoLoja 2 gives false.
            favoritos = new ArrayList<Loja>();
            for (FavoriteItem favoritoItem : listaFavoritos) {
                Loja loja = new Loja();
                loja.id = favoritoItem.lojaId;
                loja.nome = favoritoItem.nome;
                loja.urlThumb = favoritoItem.urlThumb;
                loja.lojaDestaque = favoritoItem.tipoLoja == 1;
                favoritos.add(loja);
            }
            secoes = SecaoLoja.criarSecoes(favoritos);
            // The fragment comes from the application factory and gets the sections under the
            // "secoes" key its onCreate reads. It replaces any earlier list fragment, and
            // commitAllowingStateLoss lets the commit go through even after the activity state was
            // saved.
            ListarFavoritosFragment listarFavoritosFragment = RalratroPlazaApplication.factory.resolve(ListarFavoritosFragment.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("secoes", secoes);
            listarFavoritosFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.favoritos_lista_frag, listarFavoritosFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
	}

	/**
	 * The class to start is taken from the factory's resolved LojaActivity instance, so the
	 * factory can supply a subclass. The "veioDeFavoritos" flag travels with the store, and
	 * request code 1 routes the result to onActivityResult.
	 */
	public final void abrirLoja(Loja loja) {
		Class<?> activity = RalratroPlazaApplication.factory.resolve(LojaActivity.class).getClass();
		Intent intent = new Intent(getApplicationContext(), activity);
		intent.putExtra("loja", loja);
		intent.putExtra("veioDeFavoritos", true);
		startActivityForResult(intent, 1);

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 4 from the store screen opened by abrirLoja also closes this list; any other
		// result keeps it open, and onResume reloads the favorites.
		if (requestCode == 1) {
			if (resultCode == 4) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Icon, hint and message resources for this screen's empty state.
	 */
	@Override
	public final int getEmptyIconRes() {
		return R.drawable.ic_vazio_favoritos;
	}

	@Override
	public final int getEmptyHintRes() {
		return R.string.utilize_a_estrela_favoritos;
	}

	@Override
	public final int getEmptyMessageRes() {
		return R.string.nao_ha_favoritos;
	}

	// Botão de cancelar: apenas fecha o diálogo
	class CancelarClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
		
	}
}
