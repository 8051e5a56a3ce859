/*
 * Shows the user's parking payment receipts after checking the account's sharing link. loadExtrato
 * starts a sharing validation request and a receipt listing request together, and both report
 * through the ResponseListener callbacks. When the listing succeeds, the progress dialog closes
 * and the screen shows either the empty state or an ExtratoNEPOSFragment; selecting an item there
 * opens a receipt screen. Without a sharing id the user goes to the Nepos link screen first, and a
 * successful return reloads. Errors show a snackbar, or, for an expired session, log the user out
 * and set a cancelled result.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiRequest;
import app.api.ListarRecibosRequest;
import app.api.ResponseListener;
import app.api.ValidarCompartilhamentoRequest;
import app.listeners.RalratroPlazaActivity;
import app.listeners.ProgressCancelListener;
import app.listeners.ReciboActivity;
import app.listeners.VinculoNeposActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import model.ClientInfo;
import model.Recibo;

import analytics.Analytics;

import java.util.ArrayList;

import listeners.DialogClickListener;

import shopping.AccountSession;

public final class ExtratoEstacionamentoActivity extends RalratroPlazaActivity implements ResponseListener, ExtratoNEPOSFragment.ExtratoNEPOSListener {
    
    /**
     * Kept so that onDestroy and the error and revocation paths can cancel requests still in
     * flight.
     */
    public ListarRecibosRequest recibosRequest;
    public ValidarCompartilhamentoRequest sharingRequest;
    public ArrayList<Recibo> recibos;
    /**
     * Shown only while requests run; cancelling it is handled by ProgressCancelListener.
     */
    public ProgressDialog progressDialog;
    public ClientInfo cliente;
    /**
     * Lets anonymous listeners and request constructors refer to the activity.
     */
    public ExtratoEstacionamentoActivity self = this;

    /**
     * Clears any previous empty state, then starts both requests only when a sharing id is set;
     * with id 0 the Nepos link opens first, and its OK loads again.
     */
    public final void loadExtrato() {
        showContent(R.id.extrato_wrapper_layout);
        hideMessages();
        int sharingId = cliente.getSharingId();
        if (sharingId != 0) {

            sharingRequest = new ValidarCompartilhamentoRequest(self, AccountSession.getCookie(this));
            sharingRequest.executar();

            recibosRequest = new ListarRecibosRequest(self, cliente);
            recibosRequest.executar();

            // One dialog covers both requests. Only the listing's success dismisses it, so it
            // stays up even if sharing validation returns first.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new ProgressCancelListener(self));
        } else {
            // Request code 1 is the one onActivityResult checks before reloading once the link is
            // made.
            startActivityForResult(new Intent(this, RalratroPlazaApplication.factory.resolve(VinculoNeposActivity.class).getClass()), 1);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Reread so the new sharing id from the link screen is used; with the old one,
            // loadExtrato would open the link screen again.
            cliente = new ClientInfo(this);
            loadExtrato();
        }
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest api) {
        Intent i;
        // An error from either request closes the shared dialog and switches to the empty state.
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        showEmptyMessage(R.id.extrato_wrapper_layout);
        // Code -422 carries a server message, and an empty message falls back to the generic
        // connection error text.
        if (api.error.getCodigo() == -422) {
            if (api.error.getMensagem().equalsIgnoreCase("")) {
                Snackbar.make(findViewById(R.id.extrato_estacionamento_layout), R.string.erro_conexao_generico, Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(R.id.extrato_estacionamento_layout), api.error.getMensagem(), Snackbar.LENGTH_SHORT).show();
            }
        }

        // Code -401 means the session expired. The receipt request is stopped, the user must
        // accept a non-cancelable dialog whose OK runs tratarSessaoExpirada, and the account is
        // logged out at once.
        if (api.error.getCodigo() == -401) {
            recibosRequest.cancel();

            AlertDialog.Builder dialog = new AlertDialog.Builder(self);
            dialog.setTitle(R.string.aviso);
            dialog.setMessage(R.string.erro_sessao_expirada);

            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    tratarSessaoExpirada(self);
                }
            });
            dialog.setCancelable(false);
            dialog.show();

            Bundle b = new Bundle();
            b.putString("categoria", formatParam(getString(R.string.ga_recibos_estacionamento)));
            b.putString("sucesso", formatParam(getString(R.string.ga_sucesso_nao)));
            b.putString("mensagem", formatParam(getString(R.string.ga_sessao_expirada)));
            analytics.logEvent("recarregar_lista", b);

            AccountSession.logout(self);
            // The caller receives RESULT_CANCELED with sessaoExpirada set to true, so it can react
            // to the logout.
            i = new Intent();
            i.putExtra("sessaoExpirada", true);
            setResult(RESULT_CANCELED, i);
        }

    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest api) {
        if (api instanceof ValidarCompartilhamentoRequest) {
            // The validation result is a fresh ClientInfo. It is saved before the active check, so
            // the stored state matches the server even when sharing was revoked.
            ClientInfo clienteAtualizado = (ClientInfo) api.getResult();
            clienteAtualizado.save(this);
            // A revoked sharing stops both requests, so no receipts appear behind the error
            // dialog.
            if (!clienteAtualizado.isActive()) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(self);
                dialog.setTitle(R.string.erro);
                dialog.setMessage(R.string.erro_compartilhamento_revogado);
                dialog.setPositiveButton(android.R.string.ok, new DialogClickListener(3, self));
                dialog.setCancelable(false);
                dialog.show();

                sharingRequest.cancel();
                recibosRequest.cancel();
            }
        } else {
            // Any other request reaching here is the receipt listing.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            recibos = (ArrayList<Recibo>) api.getResult();
            // With zero receipts the content is hidden and the empty state built from
            // getEmptyIconRes and getEmptyMessageRes is shown.
            if (recibos.size() == 0) {
                showContent(null);
                showEmptyMessage(R.id.extrato_wrapper_layout);
            } else {
                ExtratoNEPOSFragment extratoNEPOSFragment = RalratroPlazaApplication.factory.resolve(ExtratoNEPOSFragment.class);
                Bundle bundle = new Bundle();
                // The receipts reach the fragment through its arguments under the key extrato.
                bundle.putParcelableArrayList("extrato", recibos);
                extratoNEPOSFragment.setArguments(bundle);

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.extrato_lista_frag, extratoNEPOSFragment);
                // The response may arrive after the activity has saved its state, and a plain
                // commit would throw then, so state loss is allowed.
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onItemSelecionado(Recibo recibo) {
        // Item selection is logged under the parking category before the receipt screen opens.
        Bundle b = new Bundle();
        b.putString("categoria", formatParam(getString(R.string.ga_estacionamento)));
        analytics.logEvent("selecionar_item_na_lista", b);

        // The receipt screen class is resolved through the application's factory, like the
        // fragment and the link screen.
        Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ReciboActivity.class).getClass());
        i.putExtra("recibo", recibo);
        startActivity(i);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.extrato_estacionamento);

        // Loads the stored client info that decides in loadExtrato between requesting receipts and
        // linking first.
        cliente = new ClientInfo(this);
        // Starts empty until a listing response replaces it.
        recibos = new ArrayList<Recibo>();
    
        configurarToolbar();
        loadExtrato();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Pending requests are cancelled and cleared so they don't report back to a destroyed
        // activity, and their dialog is dismissed.
        if (recibosRequest != null) {
            recibosRequest.cancel();
            recibosRequest = null;
        }
        if (sharingRequest != null) {
            sharingRequest.cancel();
            sharingRequest = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The refresh button logs its analytics event and reruns the whole load, including sharing
        // validation.
        if (i == br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.menu_bt_atualizar) {
            Bundle b = new Bundle();
            b.putString("categoria", formatParam(getString(R.string.ga_recibos_estacionamento)));
            analytics.logEvent("recarregar_lista", b);

            loadExtrato();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.trackScreen(this, getString(R.string.ga_lista_extrato));
    }

    @Override
    public final int getEmptyIconRes() {
        // Icon for this screen's empty state, used when there are no receipts or a request fails.
        return R.drawable.ic_vazio_extrato;
    }

    @Override
    public final int getEmptyMessageRes() {
        // Message for the same empty state.
        return R.string.nao_ha_pagamento_extrato;
    }
}
