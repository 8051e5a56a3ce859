/*
 * Entry screen for the loyalty programme: it sends the user to sign in if needed, then starts the
 * join request. onClickEntrar opens CadastroContaActivity for result 101 when the cookie is empty,
 * and otherwise calls iniciarParticipacao. A 101 result of RESULT_OK either opens the programme
 * directly or starts the join request, depending on whether the stored client has a
 * codigo_modalidade. When the request succeeds, it saves the returned ClientInfo, opens
 * ProgramaDeFidelidadeActivity and finishes. A -401 error logs the user out, and onDestroy cancels
 * a pending request.
 */
package br.com.ralratro.mobitsplaza;

import app.api.ApiRequest;
import conexao.ConsultaRequest;
import conexao.ConvidadoRequest;
import app.api.ResponseListener;
import app.api.SessionRequest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;

import analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

import shopping.AccountSession;

public class LoginFidelidadeActivity extends RalratroPlazaActivity implements ResponseListener {
    /**
     * Set to this in the constructor, so the anonymous click listener in the session-expired
     * dialog can pass the activity to navegarParaPai.
     */
    public LoginFidelidadeActivity activity;
    public ProgressDialog progressDialog;
    public SessionRequest participacaoRequest;

    public LoginFidelidadeActivity() {
        this.activity = this;
    }

    public final void iniciarParticipacao() {
        // The dialog cannot be cancelled. It closes only through a response callback or onDestroy.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.por_favor_aguarde), true);
        progressDialog.setCancelable(false);

        String cookie = AccountSession.getCookie(this);

        int tipo = 0;

        try {
            PackageManager pm = getPackageManager();
            // The meta-data is read from this activity's own manifest entry. If the lookup fails
            // or metaData is null, the exception is logged and tipo stays 0.
            ActivityInfo info = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);

            tipo = info.metaData.getInt("TIPO_PARTICIPACAO_FIDELIDADE");
        }
        catch (Exception e) {
            Log.e("LoginFidelidadeActivity", e.getMessage());
        }

        // Only a tipo equal to fidelidade_participar_convidado uses ConvidadoRequest. Any other
        // value, including the 0 fallback, uses ConsultaRequest to join the programme.
        if(tipo == getResources().getInteger(R.integer.fidelidade_participar_convidado))
            participacaoRequest = new ConvidadoRequest(this, cookie);
        else
            participacaoRequest = new ConsultaRequest(this, cookie, ConsultaRequest.PARTICIPAR_FIDELIDADE);

        participacaoRequest.executar();
    }

    public final void abrirProgramaFidelidade() {
        // The class started is the runtime class of the instance the factory resolves.
        // ATUALIZAR_CLIENTE tells the programme screen to update the client.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ProgramaDeFidelidadeActivity.class).getClass());
        intent.putExtra(MeusDadosFidelidadeFragment.ATUALIZAR_CLIENTE, true);
        startActivity(intent);
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest apiRequest) {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // -401: session expired
        if(apiRequest.error.getCodigo() == -401) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // OK navigates to the parent screen. The logout below runs as soon as the dialog is
            // shown, not when OK is pressed.
            builder.setTitle(R.string.aviso).setMessage(R.string.erro_sessao_expirada)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            navegarParaPai(activity);
                        }
                    });
            builder.create();
            builder.show();
            AccountSession.logout(this);
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // For any code other than -401, the server's message is shown with a plain OK button,
            // and the user stays on this screen.
            builder.setMessage(apiRequest.error.getMensagem())
                    .setPositiveButton(getString(R.string.ok), null);
            builder.show();
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The cast relies on both ConvidadoRequest and the PARTICIPAR_FIDELIDADE ConsultaRequest
        // returning a ClientInfo. It is saved before the programme screen opens, so that screen
        // can read it.
        ClientInfo clientInfo = (ClientInfo) apiRequest.getResult();

        clientInfo.save(this);

        abrirProgramaFidelidade();

        // Finishing keeps this screen off the back stack behind the programme screen.
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used by onClickEntrar. Other request codes, and results other
        // than RESULT_OK, are ignored.
        if(requestCode == 101) {
            if(resultCode == Activity.RESULT_OK) {
                SharedPreferences preferences = getSharedPreferences("cliente", Context.MODE_PRIVATE);

                JSONObject info;
                try {
                    // A missing "cliente_objeto" gives "", which fails to parse, so info becomes
                    // an empty object. codigo then stays "" and the join request starts.
                    info = new JSONObject(preferences.getString("cliente_objeto", ""));
                }
                catch (JSONException e) {
                    info = new JSONObject();
                }

                String codigo = "";
                try {
                    if (!info.isNull("codigo_modalidade")) {
                        codigo = info.getString("codigo_modalidade");
                    }
                } catch (JSONException ignored) {}

                // A non-empty codigo_modalidade means the client already has a modality, so the
                // screen skips the request and opens the programme at once.
                if (codigo.equalsIgnoreCase("")) {
                    iniciarParticipacao();
                } else {
                    abrirProgramaFidelidade();
                    finish();
                }
            }
        }
    }

    public void onClickConheca(View v) {
        Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ConhecaFidelidadeActivity.class).getClass());
        startActivity(i);
    }

    public void onClickEntrar(View v) {
        // An empty cookie counts as signed out. 101 is the request code that onActivityResult
        // checks.
        if (AccountSession.getCookie(this).equalsIgnoreCase("")) {
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(CadastroContaActivity.class).getClass());
            intent.putExtra("index_tela", 102);

            startActivityForResult(intent, 101);
        }
        else {
            iniciarParticipacao();
        }
    }

    public void onClickRegulamento(View v) {
        Analytics.trackScreen(this, getApplication().getString(R.string.ga_regulamento_fidelidade));
        // The rules page is built from the base URL with plataforma=android and opened in a web
        // view under the regulamento title.
        abrirWebView(RalratroPlazaApplication.getBaseUrl() + "/api/v1/fidelidade/regulamento?plataforma=android", getString(R.string.actionbar_fidelidade_regulamento));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_fidelidade);
    }

    @Override
    public final void onDestroy() {
        // Cancels a request that is still pending and closes the dialog before the activity goes
        // away.
        if (participacaoRequest != null){
            participacaoRequest.cancel();
            participacaoRequest = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Analytics.trackScreen(this, getString(R.string.ga_introducao_fidelidade));
    }
}
