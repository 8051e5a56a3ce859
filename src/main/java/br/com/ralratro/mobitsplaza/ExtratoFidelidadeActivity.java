package br.com.ralratro.mobitsplaza;

import api.FidelidadeRequest;
import app.api.ApiRequest;
import app.api.ResponseListener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import modelo.ClientInfo;

import analytics.Analytics;

import listeners.FidelidadeCancelListener;
import app.listeners.RalratroPlazaActivity;
import shopping.AccountSession;

/**
 * Loads the loyalty statement with a FidelidadeRequest. On success it places
 * ExtratoFidelidadeFragment into R.id.extrato_frag. Responses from any other request type are
 * ignored.
 */
public class ExtratoFidelidadeActivity extends RalratroPlazaActivity implements ResponseListener {

    public ProgressDialog        progressDialog;
    public FidelidadeRequest     fidelidadeRequest;
    /**
     * Anonymous listeners use this field because inside them `this` means the listener, not the
     * activity.
     */
    public ExtratoFidelidadeActivity self = this;

    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        if(request instanceof FidelidadeRequest) {
            // The dialog may already be gone if the user cancelled it, so it is only dismissed
            // while still showing.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // -401 is treated as an expired session. The user is logged out right away, and is
            // sent to login only after pressing OK.
            if(request.erro.getCodigo() == -401) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.j(R.string.aviso);
                alertDialogBuilder.c(R.string.erro_sessao_expirada);
                alertDialogBuilder.h(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        redirecionarLogin(self);
                    }
                });
                alertDialogBuilder.b();
                alertDialogBuilder.l();

                AccountSession.logout(this);
            } else if(request.erro.getCodigo() == -1000
                        || request.erro.getCodigo() == -1002) {
                // these error codes show the no-internet layout
                findViewById(R.id.sem_internet_layout).setVisibility(View.VISIBLE);
                Snackbar.make(findViewById(R.id.extrato_fidelidade_layout), R.string.erro_conexao_fidelidade, Snackbar.LENGTH_SHORT).k();
            } else if (!request.erro.getMensagem().equals("")) {
                Snackbar.make(findViewById(R.id.extrato_fidelidade_layout), request.erro.getMensagem(), Snackbar.LENGTH_SHORT).k();
            } else {
                Snackbar.make(findViewById(R.id.extrato_fidelidade_layout), R.string.erro_conexao_fidelidade, Snackbar.LENGTH_SHORT).k();
            }
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        if(request instanceof FidelidadeRequest) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            ClientInfo extratoHelper = (ClientInfo) request.getResultado();
            // The fragment builds its own ClientInfo from the activity instead of receiving this
            // object, so the result is saved to the session before the fragment is added.
            extratoHelper.salvarSessao(self);

            ExtratoFidelidadeFragment frag = (ExtratoFidelidadeFragment) RalratroPlazaApplication.container.obter(ExtratoFidelidadeFragment.class);
            FragmentManager fragmentManager = getSupportFragmentManager();
            BackStackRecord hft = new BackStackRecord(fragmentManager);
            hft.f(frag, R.id.extrato_frag);
            hft.h();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.extrato_fidelidade);

        String cookie = AccountSession.getCookie(this);

        // Both callbacks dereference progressDialog, so they must not arrive before the dialog
        // below is assigned.
        fidelidadeRequest = new FidelidadeRequest(this, cookie);
        fidelidadeRequest.executar();

        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new FidelidadeCancelListener(this));
    }

    @Override
    public final void onDestroy() {
        // Cancels a request still in flight when the screen goes away. Nulling the field makes a
        // second pass a no-op.
        if(fidelidadeRequest != null) {
            fidelidadeRequest.cancelar();
            fidelidadeRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Analytics.registrarTela(this, getString(R.string.ga_extrato_fidelidade));
    }
}
