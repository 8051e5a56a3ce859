/*
 * Shows one Loja in a LojaFragment and handles that fragment's requests to open coupons, offers, a
 * promotion or the map. The Loja arrives in the intent. If it has no detalhes, the copy in
 * StoreDao is used. Otherwise ConvidadoRequest fetches the store behind a progress dialog, and the
 * success callback shows the fragment. The veio flags, read from intent extras, decide where up
 * navigation goes and whether abrirPromocao simply finishes. onDestroy cancels a pending fetch.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiRequest;
import conexao.ConvidadoRequest;
import app.api.ResponseListener;

import ui.ConviteOpcaoListener;
import ui.LojaCancelListener;
import app.listeners.RalratroPlazaActivity;

import app.plaza.data.StoreDao;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import model.Loja;
import model.Promocao;

import shopping.AccountSession;

public class LojaActivity extends RalratroPlazaActivity implements ResponseListener, LojaFragment.LojaListener {
    public Loja loja;
    public ConvidadoRequest carregadorLoja;

    public ProgressDialog progressDialog;
    public LojaFragment lojaFragment;

    /**
     * Each flag defaults to false when its extra is absent and records which screen opened this
     * one.
     */
    public boolean veioDePush;
    public boolean veioDaPromo;
    public boolean veioDaPlanta;
    public boolean veioDeFavoritos;

    @Override
    public final void abrirCupons(Loja loja) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarCuponsTipoActivity.class).getClass());
        intent.putExtra("loja", loja);
        intent.putExtra("veioDaLoja", true);
        startActivity(intent);
    }

    @Override
    public final void abrirOfertas(Loja loja) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarOfertasActivity.class).getClass());
        intent.putExtra("loja", loja);
        intent.putExtra("veioDaLoja", true);
        startActivity(intent);
    }

    @Override
    public final void abrirPromocao(Promocao promocao) {
        // When this screen was opened from a promotion, finishing returns to it instead of
        // stacking another PromocaoActivity.
        if(veioDaPromo) {
            finish();
        }
        else {
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(PromocaoActivity.class).getClass());
            intent.putExtra("promocao", promocao);
            intent.putExtra("veioDaLoja", true);
            startActivity(intent);
        }
    }

    @Override
    public final void abrirPlanta(Loja loja) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(PlantaActivity.class).getClass());
        intent.putExtra("loja", loja);
        // CLEAR_TOP with SINGLE_TOP brings an existing PlantaActivity in the task to the front and
        // drops the activities above it, instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public final void onLojaAberta() {

    }

    @Override
    public final void onLojaFechada() {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This depends on lojaFragment having been set by mostrarLojaFragment, because it is
        // forwarded to the fragment without a null check.
        lojaFragment.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        setResult(Activity.RESULT_OK);

        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loja);

        Intent i = getIntent();

        if (i != null) {
            // With a null intent nothing is loaded and no fragment is shown.
            this.loja = i.getParcelableExtra("loja");

            this.veioDaPlanta = i.getBooleanExtra("veioDaPlanta", false);
            this.veioDaPromo = i.getBooleanExtra("veioDaPromo", false);
            this.veioDePush = i.getBooleanExtra("veioDePush", false);
            this.veioDeFavoritos = i.getBooleanExtra("veioDeFavoritos", false);

            String textoNotificacao = i.getStringExtra("textoNotificacao");

            if(loja != null) {
                // A Loja that already has detalhes is shown as received, with no database or
                // network access.
                if(loja.detalhes != null) {
                    mostrarLojaFragment();
                }
                else {
                    StoreDao dao = new StoreDao(getApplicationContext(), 0);

                    Loja lojaNoBanco = null;
                    try {
                        // A failed lookup is only printed. lojaNoBanco then stays null, so the
                        // store is fetched from the network.
                        lojaNoBanco = dao.findStoreById(loja.id);
                    } catch (ErroAoBuscarEntidadeException e) {
                        e.printStackTrace();
                    }

                    if(lojaNoBanco != null) {
                        // From the map, the intent's coordinates overwrite the stored ones and are
                        // written back. The second lookup decides between update and insert.
                        if(this.veioDaPlanta) {
                            lojaNoBanco.coordenadaX = this.loja.coordenadaX;
                            lojaNoBanco.coordenadaY = this.loja.coordenadaY;

                            try {
                                if(dao.findStoreById(lojaNoBanco.id) != null) {
                                    dao.updateStore(lojaNoBanco);
                                }
                                else {
                                    dao.insertStore(lojaNoBanco);
                                }
                            } catch (ErroAoBuscarEntidadeException e) {
                                e.printStackTrace();
                            }
                        }

                        // The stored copy, carrying any new coordinates, replaces the Loja from
                        // the intent before it is shown.
                        this.loja = lojaNoBanco;

                        mostrarLojaFragment();
                    }
                    else {
                        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
                        progressDialog.setCancelable(true);
                        // The dialog can be cancelled, and cancelling it goes to
                        // LojaCancelListener, which is built with this activity.
                        progressDialog.setOnCancelListener(new LojaCancelListener(this));

                        carregadorLoja = new ConvidadoRequest(this, loja, AccountSession.getCookie(this));
                        carregadorLoja.executar();
                    }
                }
            }

            // Opening from a notification is tracked with its category and text, both passed
            // through formatParam.
            if (veioDePush) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", formatParam(getString(R.string.ga_notificacao)));
                bundle.putString("mensagem", formatParam(textoNotificacao));

                // The event uses the analytics object inherited from the parent activity.
                analytics.logEvent("abrir_notificacao", bundle);
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bt_opcoes_convidar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        if (carregadorLoja != null) {
            carregadorLoja.cancel();
            carregadorLoja = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation checks the flags in order. Example: if veioDaPlanta and veioDaPromo are
        // both true, the map branch wins and reopens PlantaActivity. Otherwise, the screen returns
        // to the matching store list.
        if(item.getItemId() == android.R.id.home) {

            if(veioDaPlanta) {
                abrirPlanta(loja);
                finish();

                return true;
            }
            else if(veioDaPromo) {
                finish();

                return true;
            }

            if(veioDeFavoritos) {
                // Result code 4 is set for callers that came from favorites, and navigation then
                // continues to the store list.
                setResult(4);
            }

            // Stores that are not isAlimentacao return to ListarLojasActivity, and the rest return
            // to ListarLojasAlimentacaoActivity. Both get the store's area and the same clear-top
            // flags.
            if (!loja.isAlimentacao) {
                Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarLojasActivity.class).getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("area", loja.area);
                startActivity(intent);
                finish();

                return true;
            }
            else {
                Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarLojasAlimentacaoActivity.class).getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("area", loja.area);
                startActivity(intent);
                finish();

                return true;
            }
        }
        else if(item.getItemId() == R.id.menu_bt_convidar) {
            // The escolher_convite array fills the dialog, and ConviteOpcaoListener handles the
            // option chosen.
            String[] items = getResources().getStringArray(R.array.escolher_convite);

            new AlertDialog.Builder(this)
                    .setTitle(R.string.convidar)
                    .setItems(items, new ConviteOpcaoListener(this))
                    .create().show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The invite item is visible only for isAlimentacao stores. This needs loja to be non-null
        // whenever the menu is prepared.
        menu.findItem(R.id.menu_bt_convidar).setVisible(loja.isAlimentacao);
        return super.onPrepareOptionsMenu(menu);
    }



    /**
     * Called from each onCreate path that has a Loja and from the success callback. Each call
     * builds a new fragment from the current loja.
     */
    public final void mostrarLojaFragment() {
        lojaFragment = RalratroPlazaApplication.factory.resolve(LojaFragment.class);

        Bundle args = new Bundle();
        args.putParcelable("loja", loja);

        lojaFragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace, not add: a recreated screen builds the fragment again in onCreate, and the one
        // restored with it must go.
        transaction.replace(R.id.lojas_detalhes_frag, lojaFragment);
        transaction.commit();

        // A store that takes orders through the Onyo app shows its intervention.
        if (loja.onyoInfo != null && loja.onyoInfo.ativo) {
            startActivity(new Intent(this, RalratroPlazaApplication.factory.resolve(IntervencaoOnyoActivity.class).getClass()));
        }
    }


    @Override
    public final void conexaoRetornouComErro(ApiRequest apiRequest) {
        // This assumes the dialog exists, which holds because errors come only from the request
        // started together with it.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Snackbar snackbar = Snackbar.make(findViewById(R.id.loja_layout), R.string.erro_buscar_dados_lojas, Snackbar.LENGTH_LONG);
        // The activity finishes on any dismissal of the snackbar, whether it timed out or was
        // swiped away.
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                LojaActivity.this.finish();
            }
        }).show();
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The fetched store replaces the one from the intent before the fragment is built.
        loja = (Loja) apiRequest.getResult();

        mostrarLojaFragment();
    }
}
