/*
 * Loads the list of Servico objects from the server and shows it in a list fragment, or shows an
 * empty or no-connection state instead. onCreate sets the layout and calls carregarServicos. That
 * method shows a cancellable progress dialog and starts a ConsultaRequest of type SERVICOS with
 * this activity as its listener. The request reports back through conexaoRetornouComSucesso or
 * conexaoRetornouComErro, and both close the dialog. The menu_bt_atualizar item runs the same load
 * again, and onDestroy cancels a request that is still pending.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.RalratroPlazaActivity;
import ui.ServicosCancelListener;

import app.api.ApiRequest;
import conexao.ConsultaRequest;
import app.api.ResponseListener;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import modelo.Servico;

import analytics.Analytics;

import java.util.ArrayList;

import shopping.AccountSession;

public class ListarServicosDoShoppingActivity extends RalratroPlazaActivity implements ResponseListener {
    /**
     * Holds the last list received. It starts empty in onCreate and is replaced by each successful
     * response, so it can become null if a response carries no result.
     */
    public ArrayList<Servico> servicos;

    public ProgressDialog progressDialog;

    public ConsultaRequest servicosRequest;

    @Override
    public final int getEmptyIconRes() {
        return R.drawable.ic_vazio_servicos;
    }

    @Override
    public final int getEmptyMessageRes() {
        return R.string.nao_ha_servicos_do_shopping;
    }

    /**
     * When the intent has veioDaBuscaInteligente set to true, the mode comes from the
     * config_sem_menu_com_up integer resource. A null intent or a missing extra keeps the parent's
     * mode.
     */
    @Override
    public final int getNavigationMode() {
        if(getIntent() != null && getIntent().getBooleanExtra("veioDaBuscaInteligente", false))
            return getResources().getInteger(R.integer.config_sem_menu_com_up);
        else
            return super.getNavigationMode();
    }

    public final void carregarServicos() {
        // The wrapper content is shown first so that an earlier empty or no-connection state is
        // replaced before the new load starts.
        showContent(R.id.servicos_shopping_wrapper_layout);

        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ServicosCancelListener(this));

        // The session cookie goes with the request, and passing this activity as the listener
        // routes the reply to the two conexaoRetornou methods below.
        servicosRequest = new ConsultaRequest(this, AccountSession.getCookie(this), ConsultaRequest.SERVICOS);
        servicosRequest.executar();
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest apiRequest) {
        // The dialog is closed before any error UI appears, so the message is not hidden under it.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Log.e(getClass().getSimpleName(), apiRequest.error.getMensagem());
        // -1000 and -1002 are connection failures
        if(apiRequest.error.getCodigo() == -1000 || apiRequest.error.getCodigo() == -1002) {
            showNoConnectionMessage(R.id.servicos_shopping_wrapper_layout);
        }
        else
            Snackbar.make(findViewById(R.id.lista_servicos_shopping_layout), apiRequest.error.getMensagem(), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        // The cast relies on a SERVICOS request producing an ArrayList of Servico.
        servicos = (ArrayList<Servico>) apiRequest.getResult();

        if(servicos == null || servicos.isEmpty()) {
            showEmptyMessage(R.id.servicos_shopping_wrapper_layout);
        }
        else {
            // The fragment comes from the factory. Its arguments carry the list under
            // "servicosShopping", the key the fragment reads in its onCreate.
            Fragment listarServicosDoShoppingFragment = RalratroPlazaApplication.factory.resolve(ListarServicosDoShoppingFragment.class);

            Bundle args = new Bundle();
            args.putParcelableArrayList("servicosShopping", servicos);

            listarServicosDoShoppingFragment.setArguments(args);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace swaps out the fragment from an earlier load, so a reload does not stack a
            // second list over the first.
            transaction.replace(R.id.shopping_servicos_frag, listarServicosDoShoppingFragment);
            transaction.commit();
        }

        // The dialog is closed in both branches, after the fragment transaction has been
        // committed.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onBackPressed() {
        // Going back always returns RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);

        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.servicos_shopping);        

        servicos = new ArrayList<Servico>();        

        configurarToolbar();

        carregarServicos();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bt_atualizar, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Cancels any request still pending and drops the reference before the activity is torn
        // down, and dismisses its dialog.
        if (servicosRequest != null) {
            servicosRequest.cancel();
            servicosRequest = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only this item starts a reload, and returning true consumes the event. Every other item
        // goes to the parent.
        if(item.getItemId() == br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.menu_bt_atualizar) {
            carregarServicos();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        Analytics.trackScreen(this, getString(R.string.ga_servicos_do_shopping));
    }
}
