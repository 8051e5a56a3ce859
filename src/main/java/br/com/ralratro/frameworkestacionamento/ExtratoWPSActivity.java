package br.com.ralratro.frameworkestacionamento;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.parking.BaseActivity;
import base.ProgressCancelListener;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import carregamento.ExtratoTask;

import modelo.ReciboPix;

import parking.EventParamsBuilder;

import java.util.ArrayList;

import analytics.Analytics;

/**
 * Lists the parking statement fetched by ExtratoTask for the current client code and opens
 * ReciboWPSActivity for the selected item.
 */
public class ExtratoWPSActivity extends BaseActivity implements ResponseListener, ExtratoFragment.Listener {

    public ExtratoTask loader;
    public ProgressDialog progressDialog;

    //Parâmetro que contém o extrato
    public ArrayList<ReciboPix> extratos;

    /**
     * Runs from onCreate and from the refresh menu item. Each call replaces loader and
     * progressDialog with new instances.
     */
    public final void carregarExtrato() {

        exibirProgresso(R.id.extrato_wrapper_layout);

        prepararCarregamento();

        //Cria uma instância do loader para conexão com o serviço do extrato
        loader = new ExtratoTask(this, this, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
        // Both callbacks read progressDialog without a null check, so it is expected to be
        // set by the time the task reports back.
        loader.executar();

        //Exibe o ProgressDialog
        progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
        progressDialog.setMessage(this.getString(R.string.mb_carregando));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);

        // The dialog is cancelable, so back or an outside tap hands this activity to
        // ProgressCancelListener.
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        progressDialog.show();

    }

    /**
     * Após carregar o extrato
     */
    @Override
    public final void conexaoRetornouComSucesso(ApiRequest carregamento) {

        //Se o loading estiver visível, oculta-o
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        //Preenchendo a lista
        extratos = (ArrayList<ReciboPix>) carregamento.getResult();

        // The result must be a non-null ArrayList: any other type fails the cast above and
        // null fails here. An empty result adds no fragment and only resets the progress state.
        if (extratos.size() == 0) {

            exibirProgresso(null);
            ocultarProgresso(R.id.extrato_wrapper_layout);

        } else {

            //Substitui o fragmento pela lista já carregada
            ExtratoFragment frag = new ExtratoFragment();
            Bundle args = new Bundle();
            // Whatever reads these fragment arguments must use the key "extrato".
            args.putParcelableArrayList("extrato", extratos);
            frag.setArguments(args);

            getSupportFragmentManager().beginTransaction().replace(R.id.extrato_lista_frag, frag).commit();

        }

    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest carregamento) {
        //Se o loading estiver visível, oculta-o
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // No message is shown on error, and extratos keeps whatever the last successful load put
        // there.
        ocultarProgresso(R.id.extrato_wrapper_layout);

    }

    @Override
    public final void onReciboSelecionado(ReciboPix recibo) {

        EventParamsBuilder builder = new EventParamsBuilder(
                R.string.mb_fb_cat_recibos_estacionamento,
                this,
                "selecionar_item_na_lista"
        );
        builder.setSuccess(true);

        Analytics.trackEventWithParams(
                this,
                getString(R.string.mb_ga_lista_extrato),
                getString(R.string.mb_ga_selecionar_recibo),
                builder
        );

        Intent intent = new Intent(this, ReciboWPSActivity.class);
        // ReciboWPSActivity receives the selected item under the key "recibo".
        intent.putExtra("recibo", recibo);

        startActivity(intent);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.mb_extrato_estacionamento);
        this.definirTituloActionBar(R.string.mb_actionbar_comprovantes);

        //Instânciando a lista de extrato
        this.extratos = new ArrayList<ReciboPix>();

        //Mensagem de nenhum extrato
        this.definirMensagemVazia(R.string.mb_nao_ha_pagamento_extrato);

        // Every new instance, including one recreated by the system, loads the statement from the
        // service again.
        this.carregarExtrato();

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.mb_menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {

        // Cancels a load still running when the activity is destroyed, and drops the reference;
        // its dialog, which only the load's callbacks dismiss, is dismissed here.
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

        // The refresh item is matched against the id from the integradoreasypromo R class. It has
        // to equal the id of the item inflated from mb_menu_bt_atualizar.
        if (item.getItemId() == br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.menu_bt_atualizar) {

            EventParamsBuilder builder = new EventParamsBuilder(
                    R.string.mb_fb_cat_recibos_estacionamento,
                    this,
                    "recarregar_lista"
            );

            Analytics.trackEventWithParams(
                    this,
                    getString(R.string.mb_ga_lista_extrato),
                    getString(R.string.mb_ga_recarregar),
                    builder
            );

            this.carregarExtrato();

            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        Analytics.trackScreen(
                this,
                R.string.mb_ga_lista_extrato,
                R.string.mb_fb_sw_recibos_pagamentos_estacionamento
        );

    }

}
