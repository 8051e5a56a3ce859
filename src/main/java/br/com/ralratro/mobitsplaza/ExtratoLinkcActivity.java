/*
 * Shows the parking receipt list for the signed-in user. carregarExtrato starts two requests at
 * once, a ValidarCompartilhamentoRequest with the session cookie and a LancamentosRequest for the
 * stored user id, and both report to the same ResponseListener callbacks. The session result only
 * saves the returned ClientInfo. The list result either shows the empty-state message or hands the
 * receipts to ExtratoLinkcFragment in R.id.extrato_lista_frag. A tapped row comes back through
 * onItemSelecionado and opens the receipt screen, and the refresh menu item runs carregarExtrato
 * again.
 */
package br.com.ralratro.mobitsplaza;

import api.LancamentosRequest;
import app.api.ApiRequest;
import app.api.ValidarCompartilhamentoRequest;
import app.api.ResponseListener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;
import modelo.ReciboLinkc;

import analytics.Analytics;

import java.util.ArrayList;

import listeners.LinkcCancelListener;
import app.listeners.RalratroPlazaActivity;
import shopping.AccountSession;

public class ExtratoLinkcActivity extends RalratroPlazaActivity implements ResponseListener, ExtratoLinkcFragment.ExtratoLinkcListener {

    /**
     * Built from the activity in onCreate; only its user id is used, as the parameter of the list
     * request.
     */
    public ClientInfo cliente;
    /**
     * Replaced by each list response; the fragment receives it as a parcelable list in its
     * arguments.
     */
    public ArrayList<ReciboLinkc> extratos;
    public ProgressDialog progressDialog;
    public LancamentosRequest lancamentosRequest;
    public ValidarCompartilhamentoRequest sessaoRequest;
    /**
     * Lets the anonymous dialog listener pass the activity, where this would be the listener.
     */
    public ExtratoLinkcActivity self = this;

    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        // A failure from either request dismisses the loading dialog.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if(request instanceof ValidarCompartilhamentoRequest) {
            // A -401 on the session check cancels the list request and shows a dialog that cannot
            // be cancelled; here tratarSessaoExpirada and the logout both wait for OK.
            if(request.error.getCodigo() == -401) {
                lancamentosRequest.cancel();

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.aviso);
                alertDialogBuilder.setMessage(R.string.erro_sessao_expirada);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        tratarSessaoExpirada(self);
                        AccountSession.logout(self);
                    }
                });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            }
        }

        // Runs for every error from either request, the -401 case included, so the empty-state
        // message sits behind that dialog.
        showEmptyMessage(R.id.extrato_wrapper_layout);
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        // The session result leaves the loading dialog alone; only the list response or an error
        // dismisses it.
        if(request instanceof ValidarCompartilhamentoRequest) {
            ((ClientInfo) request.getResult()).save(this);
        } else {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Any request that is not the session check is treated as the list request, and its
            // result is cast to a receipt list without a type check.
            extratos = (ArrayList<ReciboLinkc>) request.getResult();

            // An empty list clears the content before the empty message is shown in the wrapper
            // layout.
            if(extratos.size() == 0) {
                showContent(null);
                showEmptyMessage(R.id.extrato_wrapper_layout);
            } else {
                ExtratoLinkcFragment frag = RalratroPlazaApplication.factory.resolve(ExtratoLinkcFragment.class);
                Bundle extras = new Bundle();
                // The fragment reads the list back under this same key; no starting position is
                // passed, so the list opens with no row preselected.
                extras.putParcelableArrayList("extrato_linkc", extratos);
                frag.setArguments(extras);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.extrato_lista_frag, frag);
                // The response may arrive after state is saved, when commit would throw; this
                // commit goes through but can be lost if that state is restored.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.extrato_estacionamento);

        cliente = new ClientInfo(this);
        extratos = new ArrayList<>();

        configurarToolbar();

        carregarExtrato();
    }

    public final void carregarExtrato() {
        // Switches back to the wrapper layout on every load, refreshes included.
        showContent(R.id.extrato_wrapper_layout);

        configurarToolbar();

        String cookie = AccountSession.getCookie(this);

        sessaoRequest = new ValidarCompartilhamentoRequest(this, cookie);
        sessaoRequest.executar();

        // Sent right after the session check without waiting for it, so the two responses can
        // arrive in either order.
        lancamentosRequest = new LancamentosRequest(this, getApplication(), cliente.getUserId());
        lancamentosRequest.executar();

        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(true);
        // Pressing back cancels the dialog, and LinkcCancelListener handles that cancellation.
        progressDialog.setOnCancelListener(new LinkcCancelListener(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Both requests are cancelled and cleared, and a visible dialog is dismissed, before the
        // base teardown.
        if(lancamentosRequest != null) {
            lancamentosRequest.cancel();
            lancamentosRequest = null;
        }
        if(sessaoRequest != null) {
            sessaoRequest.cancel();
            sessaoRequest = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // the menu item id comes from the integrator module's resources
        if(item.getItemId() == br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.menu_bt_atualizar) {
            // Logs a reload event under the parking receipts category before reloading.
            Bundle tracker = new Bundle();
            tracker.putString("categoria", formatParam(getString(R.string.ga_recibos_estacionamento)));
            analytics.logEvent("recarregar_lista", tracker);

            carregarExtrato();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onItemSelecionado(ReciboLinkc recibo) {
        Bundle tracker = new Bundle();
        tracker.putString("categoria", formatParam(getString(R.string.ga_recibos_estacionamento)));
        analytics.logEvent("selecionar_item_na_lista", tracker);

        // The factory's instance is used only for its runtime class, so whatever
        // ReciboLinkcActivity type the factory returns becomes the launched screen.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ReciboLinkcActivity.class).getClass());

        // The selected receipt travels in the intent under recibo_linkc.
        intent.putExtra("recibo_linkc", recibo);
        startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        Analytics.trackScreen(this, getString(R.string.ga_lista_extrato));
    }

    @Override
    public final int getEmptyIconRes() {
        // Icon and message for this screen's empty state, supplied as overrides of the base
        // activity.
        return R.drawable.ic_vazio_extrato;
    }

    @Override
    public final int getEmptyMessageRes() {
        return R.string.nao_ha_pagamento_extrato;
    }
}
