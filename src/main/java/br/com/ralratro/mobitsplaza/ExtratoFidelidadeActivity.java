/*
 * Fetches the signed-in customer's loyalty statement and shows it. onCreate starts a
 * LoyaltyBalanceRequest with the session cookie and opens a cancellable progress dialog, and the
 * request reports back through the two ResponseListener callbacks. On success the returned
 * ClientInfo is saved and ExtratoFidelidadeFragment is swapped into the screen. On failure the
 * error code picks between a session-expired dialog, the no-internet layout and a snackbar.
 * onDestroy cancels the request if it is still held.
 */
package br.com.ralratro.mobitsplaza;

import app.api.LoyaltyBalanceRequest;
import app.api.ApiRequest;
import app.api.ResponseListener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import model.ClientInfo;

import analytics.Analytics;

import listeners.FidelidadeCancelListener;
import app.listeners.RalratroPlazaActivity;
import shopping.AccountSession;

/**
 * Loads the loyalty statement with a LoyaltyBalanceRequest. On success it places
 * ExtratoFidelidadeFragment into R.id.extrato_frag. Responses from any other request type are
 * ignored.
 */
public class ExtratoFidelidadeActivity extends RalratroPlazaActivity implements ResponseListener {

    /**
     * Created in onCreate just after the request starts, and dismissed by whichever callback runs.
     */
    public ProgressDialog        progressDialog;
    public LoyaltyBalanceRequest fidelidadeRequest;
    /**
     * Holds the activity so the anonymous click listener below can pass it on, since this inside
     * that listener refers to the listener.
     */
    public ExtratoFidelidadeActivity self = this;

    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        if(request instanceof LoyaltyBalanceRequest) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // show() does not block, so the logout below runs as soon as the dialog appears, not
            // when OK is pressed; the dialog cannot be cancelled, so only OK closes it and runs
            // tratarSessaoExpirada.
            if(request.error.getCodigo() == -401) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.aviso);
                alertDialogBuilder.setMessage(R.string.erro_sessao_expirada);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        tratarSessaoExpirada(self);
                    }
                });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();

                AccountSession.logout(this);
            } else if(request.error.getCodigo() == -1000
                        || request.error.getCodigo() == -1002) {
                // these error codes show the no-internet layout
                findViewById(R.id.sem_internet_layout).setVisibility(View.VISIBLE);
                Snackbar.make(findViewById(R.id.extrato_fidelidade_layout), R.string.erro_conexao_fidelidade, Snackbar.LENGTH_SHORT).show();
            } else if (!request.error.getMensagem().equals("")) {
                Snackbar.make(findViewById(R.id.extrato_fidelidade_layout), request.error.getMensagem(), Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(R.id.extrato_fidelidade_layout), R.string.erro_conexao_fidelidade, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        if(request instanceof LoyaltyBalanceRequest) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The client is saved before the fragment is added, and the fragment builds its own
            // ClientInfo from the activity instead of receiving it as an argument.
            ClientInfo cliente = (ClientInfo) request.getResult();
            cliente.save(self);

            ExtratoFidelidadeFragment frag = RalratroPlazaApplication.factory.resolve(ExtratoFidelidadeFragment.class);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.extrato_frag, frag);
            // The response may arrive after the activity saved its state, when commit would throw;
            // this commit goes through, and the change may be lost if that state is later
            // restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.extrato_fidelidade);

        String cookie = AccountSession.getCookie(this);

        fidelidadeRequest = new LoyaltyBalanceRequest(this, cookie);
        fidelidadeRequest.executar();

        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        // Pressing back cancels the dialog, and FidelidadeCancelListener handles that
        // cancellation.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new FidelidadeCancelListener(this));
    }

    @Override
    public final void onDestroy() {
        // Cancels any request still held and clears the field before the base class tears down.
        if(fidelidadeRequest != null) {
            fidelidadeRequest.cancel();
            fidelidadeRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Records a screen view each time the activity returns to the foreground, not only when it
        // is first created.
        Analytics.trackScreen(this, getString(R.string.ga_extrato_fidelidade));
    }
}
