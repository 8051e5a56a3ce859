/*
 * Runs the receipt list screen. onCreate and the refresh menu item both call loadExtrato, which
 * starts a LancamentosRequest and shows a cancelable progress dialog. The outcome arrives through
 * conexaoRetornouComSucesso or conexaoRetornouComErro, and both dismiss that dialog. A tapped
 * receipt is logged and opened in ReciboLinkcActivity, and onDestroy cancels the pending request.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.parking.BaseActivity;
import app.parking.CancelamentoLinkcListener;

import br.com.ralratro.mobitsplaza.ExtratoLinkcFragment;
import br.com.ralratro.mobitsplaza.ReciboLinkcActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import api.LancamentosRequest;

import modelo.ReciboLinkc;

import parking.EventParamsBuilder;

import java.util.ArrayList;

import analytics.Analytics;

/**
 * Fetches receipts with LancamentosRequest and shows them in ExtratoLinkcFragment. An empty result
 * or an error shows the empty message instead.
 */
public class ExtratoLinkcActivity extends BaseActivity implements ResponseListener, ExtratoLinkcFragment.ExtratoLinkcListener {

    /**
     * Starts empty and is replaced by each successful result.
     */
    public ArrayList<ReciboLinkc> extratoItems;
    public ProgressDialog progressDialog;
    /**
     * Holds the latest request so onDestroy can cancel it.
     */
    public LancamentosRequest loader;

    public final void loadExtrato() {
        // Each call, including a refresh from the menu, builds a new request and a new dialog and
        // stores them in the fields. Cancelling the dialog goes to CancelamentoLinkcListener.
        exibirProgresso(R.id.extrato_wrapper_layout);
        prepararCarregamento();
        loader = new LancamentosRequest(this, getApplication(), MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
        loader.executar();
        progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
        progressDialog.setMessage(getString(R.string.mb_carregando));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CancelamentoLinkcListener(this));
        progressDialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_extrato_estacionamento);
        definirTituloActionBar(R.string.mb_actionbar_comprovantes);
        extratoItems = new ArrayList<>();
        // The empty message is set before the first load, so an empty or failed result can show
        // it.
        definirMensagemVazia(R.string.mb_nao_ha_pagamento_extrato);
        loadExtrato();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the refresh item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.mb_menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Cancels any running load and drops the reference before the activity goes away, and
        // dismisses its dialog, which only the load's callbacks dismiss.
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item logs a reload event and reloads the list, and returning true marks it
        // handled; any other item goes to the base class.
        if (item.getItemId() == br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.menu_bt_atualizar) {
            EventParamsBuilder params = new EventParamsBuilder(R.string.mb_fb_cat_recibos_estacionamento,
                                                               this,
                                                               "recarregar_lista"
            );
            Analytics.trackEventWithParams(this, getString(R.string.mb_ga_lista_extrato), getString(R.string.mb_ga_recarregar), params);
            loadExtrato();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.trackScreen(this, R.string.mb_ga_lista_extrato, R.string.mb_fb_sw_recibos_pagamentos_estacionamento);
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest result) {
        // The dialog may already be gone, for example after the user cancelled it, so it is
        // dismissed only while showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The result is cast unchecked to a list of ReciboLinkc. Zero items takes the empty path;
        // otherwise the list goes to a new ExtratoLinkcFragment under the key extrato_linkc.
        extratoItems = (ArrayList) result.getResult();
        if (extratoItems.size() == 0) {
            exibirProgresso(null);
            ocultarProgresso(R.id.extrato_wrapper_layout);
        } else {
            Fragment fr = new ExtratoLinkcFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("extrato_linkc", extratoItems);
            fr.setArguments(args);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Uses replace rather than add, so a refresh swaps out the previous list fragment
            // instead of stacking another one.
            fragmentTransaction.replace(R.id.extrato_lista_frag, fr);
            fragmentTransaction.commit();
        }
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // On error only the progress is hidden, and extratoItems keeps its previous value.
        ocultarProgresso(R.id.extrato_wrapper_layout);
    }

    @Override
    public final void onItemSelecionado(ReciboLinkc item) {
        EventParamsBuilder params = new EventParamsBuilder(R.string.mb_fb_cat_recibos_estacionamento,
                                                           this,
                                                           "selecionar_item_na_lista"
        );
        // Marks the selection event as successful before it is logged.
        params.setSuccess(true);
        Analytics.trackEventWithParams(this, getString(R.string.mb_ga_lista_extrato), getString(R.string.mb_ga_selecionar_recibo), params);
        Intent intent = new Intent(this, ReciboLinkcActivity.class);
        // The whole receipt is passed to ReciboLinkcActivity as the recibo_linkc extra.
        intent.putExtra("recibo_linkc", item);
        startActivity(intent);
    }
}
