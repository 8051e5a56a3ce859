/*
 * Shows the signed-in user's coupons, grouped into sections, in a list fragment. A user without a
 * session is first sent to the account registration screen under request 4000, and the list loads
 * only when that screen returns RESULT_OK. carregarCupons starts a CuponsTask with the session
 * cookie and a cancellable progress dialog. The task answers through conexaoRetornouComSucesso,
 * which shows an empty message or a new fragment holding the sections, or through
 * conexaoRetornouComErro. A coupon tapped in the fragment calls back into onCupomSelecionado,
 * which logs an analytics event and opens the coupon screen; that screen's result can trigger a
 * reload.
 */
package br.com.ralratro.mobitsplaza;

import app.api.ApiRequest;
import app.api.CuponsTask;
import app.api.ResponseListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.CancelarCarregamentoListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import model.Cupom;

import analytics.Analytics;

import shopping.AccountSession;
import shopping.Secao;

import java.util.ArrayList;

public class ListarMeusCuponsActivity extends RalratroPlazaActivity implements ResponseListener,
                                                                             ListarMeusCuponsFragment.OnCupomSelecionadoListener {

    /**
     * Sections from the last successful load, replaced on each success and handed to the fragment
     * under the "secoesCupons" argument.
     */
    public ArrayList<Secao> secoes;
    /**
     * Dialog for the load in progress, dismissed when the response arrives, when a new load starts
     * and in onDestroy.
     */
    public ProgressDialog progressDialog;
    /**
     * Request in flight, kept so that a new load or onDestroy can cancel it before its callback
     * reaches this activity.
     */
    public CuponsTask cuponsTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_meus_cupons);

        configurarToolbar();

        // The coupon request needs the session cookie, so without a login the registration screen
        // opens first; onActivityResult with request 4000 then decides whether to load or to
        // finish.
        if (!AccountSession.isLoggedIn(this)) {
            final Intent intentCadastrarConta = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(CadastroContaActivity.class).getClass());
            intentCadastrarConta.putExtra("index_tela", 109);
            startActivityForResult(intentCadastrarConta, 4000);
        } else {
            carregarCupons();
        }

    }

    /**
     * Called on first load, refresh, login return and coupon screen return. Each call cancels and
     * dismisses the previous cuponsTask and progressDialog before replacing them.
     */
    public final void carregarCupons() {

        if (this.cuponsTask != null) {
            this.cuponsTask.cancel();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        // Undoes what an earlier attempt may have left on screen: the empty path calls
        // showContent(null) and the error paths show messages.
        showContent(R.id.meus_cupons_wrapper_layout);

        hideMessages();

        // The cookie is read at the moment of the call, so a reload that follows a login uses the
        // new session.
        cuponsTask = new CuponsTask(this, this, AccountSession.getCookie(this));
        cuponsTask.executar();

        // Backing out of the dialog runs CancelarCarregamentoListener with this activity, so the
        // user can stop a slow load.
        this.progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new CancelarCarregamentoListener(this));

    }

    @Override
    public final void onNewIntent(Intent intent) {

        // Only an intent whose "veioDeFramework" extra is true reloads the list; any other new
        // intent goes to the superclass with the current list unchanged.
        if (intent.getBooleanExtra("veioDeFramework", false)) {
            carregarCupons();
        }

        super.onNewIntent(intent);
    }

    @Override
    public final void onCupomSelecionado(final Cupom cupom) {

        // Every analytics value passes through formatParam: the screen category, the coupon id
        // converted to text and the coupon name.
        final Bundle conteudo = new Bundle();
        conteudo.putString("categoria", formatParam(getString(R.string.ga_meus_cupons)));
        conteudo.putString("item_id", formatParam(String.valueOf(cupom.detalhes.id)));
        conteudo.putString("item_nome", formatParam(cupom.detalhes.nome));
        analytics.logEvent("selecionar_item_na_lista", conteudo);

        Intent intentVisualizarCupom = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(CupomActivity.class).getClass());
        // The whole coupon travels as an intent extra, so Cupom must be Parcelable or
        // Serializable. Request code 1 is the code matched in onActivityResult.
        intentVisualizarCupom.putExtra("cupomEmitido", cupom);
        startActivityForResult(intentVisualizarCupom, 1);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_bt_atualizar, menu);

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.menu_bt_atualizar) {

            // A menu refresh logs "recarregar_lista" with the screen category and then calls
            // carregarCupons, which cancels any load already running.
            Bundle conteudo = new Bundle();
            conteudo.putString("categoria", formatParam(getString(R.string.ga_meus_cupons)));
            analytics.logEvent("recarregar_lista", conteudo);

            carregarCupons();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onDestroy() {

        // Cancelling here stops a late response from calling back into a destroyed activity and
        // touching its views and dialog.
        if (this.cuponsTask != null) {
            this.cuponsTask.cancel();
        }

        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void conexaoRetornouComSucesso(final ApiRequest request) {

        // Unchecked cast: the result of a CuponsTask is taken to be the list of sections.
        this.secoes = (ArrayList<Secao>) request.getResult();

        // With zero sections no fragment is created: the content is hidden and the empty message
        // is shown in the wrapper layout.
        if (this.secoes.size() == 0) {
            showContent(null);
            showEmptyMessage(R.id.meus_cupons_wrapper_layout);
        } else {
            FragmentManager fragManager = getSupportFragmentManager();
            FragmentTransaction trans = fragManager.beginTransaction();
            // The fragment comes from the application factory, so a subclass can stand in for it;
            // each load builds a new one that replaces the earlier list.
            Fragment fragment = RalratroPlazaApplication.factory.resolve(ListarMeusCuponsFragment.class);
            Bundle args = new Bundle();
            args.putParcelableArrayList("secoesCupons", this.secoes);
            fragment.setArguments(args);
            trans.replace(R.id.meus_cupons_lista_frag, fragment);
            // commitAllowingStateLoss lets the replace go through even when the response arrives
            // after the activity has saved its state, where commit would throw
            // IllegalStateException.
            trans.commitAllowingStateLoss();
        }

        // The user may already have cancelled the dialog, hence the isShowing check.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    @Override
    public final void conexaoRetornouComErro(final ApiRequest request) {

        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        // Codes -1000 and -1002 both mean no connection, -401 means the session expired, and any
        // other code shows a generic Snackbar.
        if (request.error.getCodigo() == -1000 || request.error.getCodigo() == -1002) {
            showNoConnectionMessage(R.id.meus_cupons_wrapper_layout);
        } else if (request.error.getCodigo() == -401) {
            // The dialog cannot be cancelled, so the user must press OK, which calls
            // tratarSessaoExpirada; logout runs at once while the dialog is still on screen.
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.aviso);
            dialog.setMessage(R.string.erro_sessao_expirada);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    tratarSessaoExpirada(ListarMeusCuponsActivity.this);
                }
            });
            dialog.setCancelable(false);
            dialog.show();

            AccountSession.logout(this);

        } else {
            Snackbar.make(findViewById(R.id.lista_meus_cupons_layout), R.string.erro_listar_cupons, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data); 

        // 1: tela do cupom; resultado 2 pede para recarregar a lista
        if (requestCode == 1) {
            if (resultCode == 2) {
                carregarCupons();
            }
        } else if (requestCode == 4000) {

            // After login, RESULT_OK loads the coupons and RESULT_CANCELED closes this screen,
            // because without a session there is nothing to list; any other result leaves the
            // screen as it is.
            if (resultCode == Activity.RESULT_OK) {
                carregarCupons();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }

        }

    }

    @Override
    public final void onResume() {

        super.onResume();

        // Runs on every resume, so returning from the coupon or login screen is tracked as a new
        // view of this screen.
        Analytics.trackScreen(this, getString(R.string.ga_meus_cupons));
    }

    @Override
    public final int getEmptyMessageRes() {
        return R.string.nao_ha_cupons;
    }

    @Override
    public final int getEmptyIconRes() {
        return R.drawable.ic_vazio_cupons;
    }
}
