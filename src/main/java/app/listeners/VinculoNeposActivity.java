/*
 * Links the account to the Nepos parking partner on top of BaseAuthActivity. Most overrides supply
 * labels, the request code and empty hooks. startAuthentication shows a non-cancelable dialog and
 * sends a ClientRequest to "/conta/termos/nepos.json" with the session cookie and the current
 * time. On success it saves the ClientInfo and returns the cookie as "tokenUsuario" with
 * RESULT_OK. Errors branch on the code: -401 expires the session, -428 opens registration
 * completion, and every other code shows the authorization alert.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import app.api.ApiRequest;
import app.api.ClientRequest;
import app.api.ResponseListener;
import br.com.ralratro.mobitsplaza.CompletarCadastroContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import dialogs.SessionExpiradaConfirmListener;
import model.ClientInfo;
import app.parking.ConfirmDialogClickListener;
import shopping.AccountSession;

public final class VinculoNeposActivity extends BaseAuthActivity implements ResponseListener {
    /**
     * Set only by startAuthentication, so the callbacks and onDestroy check it for null.
     */
    public ProgressDialog progressDialog;
    /**
     * Held so onDestroy can cancel a request still running.
     */
    public ClientRequest authTask;

    @Override
    public final void startAuthentication() {
        progressDialog = ProgressDialog.show(this, null,
                getString(R.string.autenticando), true);
        progressDialog.setCancelable(false);
        authTask =
                new ClientRequest(this, AccountSession.getCookie(this), "/conta/termos/nepos.json",
                        System.currentTimeMillis());
        authTask.executar();
    }

    @Override
    public final boolean hasStoredSession() {
        // A stored session exists when a saved ClientInfo can be read from this context.
        ClientInfo clientInfo = new ClientInfo(this);
        return clientInfo.isSaved();
    }

    @Override
    public final String getCategoryName() {
        return getString(R.string.ga_parceiro_estacionamento);
    }

    /**
     * The returned client is saved before the result Intent is built, and the screen closes right
     * after setResult.
     */
    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        if (progressDialog != null)
            progressDialog.dismiss();

        Bundle bundle = new Bundle();
        bundle.putString("categoria",
                formatParam(getString(R.string.ga_parceiro_estacionamento)));
        bundle.putString("sucesso",
                formatParam(getString(R.string.ga_sucesso_sim)));
        analytics.logEvent("vinculo_login_concluido", bundle);

        ClientInfo clientInfo = (ClientInfo) request.getResult();
        clientInfo.save(this);

        Intent result = new Intent();
        result.putExtra("tokenUsuario", AccountSession.getCookie(this));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        if (progressDialog != null)
            progressDialog.dismiss();

        // The expired-session alert cannot be cancelled, and logout runs as soon as it is shown,
        // without waiting for OK.
        if (request.error.getCodigo() == -401) {
            Builder builder = new Builder(this);
            builder.setTitle(R.string.aviso);
            builder.setMessage(R.string.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok,
                    new SessionExpiradaConfirmListener(6, this));
            builder.setCancelable(false);
            builder.show();
            AccountSession.logout(this);

        } else if (request.error.getCodigo() == -428) {
            // The registration must be completed first; its OK comes back under getRequestCode()
            // and links again.
            Intent intent = new Intent(this, RalratroPlazaApplication.factory.resolve(CompletarCadastroContaActivity.class).getClass());
            // Wraps the error's client JSON in a "cliente" object, so {"id":5} is sent as
            // {"cliente":{"id":5}}.
            intent.putExtra("DADOS_CLIENTE_JSON", "{\"cliente\":" + request.error.cliente.json + "}");
            startActivityForResult(intent, getRequestCode());
        } else {
            // Only -409 is logged as a failed link. Every error other than -401 and -428 gets the
            // same authorization alert.
            if (request.error.getCodigo() == -409) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria",
                        formatParam(getString(R.string.ga_parceiro_estacionamento)));
                bundle.putString("sucesso",
                        formatParam(getString(R.string.ga_sucesso_nao)));
                analytics.logEvent("vinculo_login_concluido", bundle);
            }

            Builder builder = new Builder(this);
            String msg = getString(R.string.alerta_erro_autorizacao_nepos);
            builder.setMessage(msg);
            String okLabel = getString(R.string.ok);
            builder.setPositiveButton(okLabel, new ConfirmDialogClickListener(3));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public final int getRequestCode() {
        // 101 is the request code for the registration-completion launch in the -428 branch.
        return 101;
    }

    @Override
    public final String getInterventionLabel() {
        return getString(R.string.ga_intervencao_parceiro_estacionamento);
    }

    @Override
    public final String getPartnerLabel() {
        return getString(R.string.nepos_parceiro);
    }

    @Override
    public final String getDataDescription() {
        return getString(R.string.nepos_dados);
    }

    @Override
    public final String getNameLabel() {
        return getString(R.string.nepos_nome);
    }

    @Override
    public final String getExtraKey() {
        // An empty string is returned as this partner's extra key.
        return "";
    }

    @Override
    public final String getTermsLabel() {
        return getString(R.string.nepos_termos_de_uso);
    }

    /**
     * No extra work before or after linking for this partner.
     */
    @Override
    public final void onBeforeLink() {
    }

    @Override
    public final void onAfterLink() {
    }

    /**
     * Cancels the request and dismisses the dialog before super, but leaves authTask set.
     */
    @Override
    public final void onDestroy() {
        if (authTask != null) {
            authTask.cancel();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
