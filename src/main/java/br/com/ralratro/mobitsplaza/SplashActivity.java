package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashSet;
import java.util.Set;

import api.GuestRequest;
import api.LoggedInRequest;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.listeners.BaseActivity;
import app.listeners.SplashAnimationListener;
import app.listeners.SplashExitListener;
import app.listeners.SplashRetryListener;
import app.listeners.SplashStoreLinkListener;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.AppStoreInfo;
import model.ClientInfo;

import shopping.AccountSession;
import shopping.RedesSociais;

/**
 * The launcher. The mall's logo is animated; when the animation ends the start-up requests are
 * sent (SplashAnimationListener): the guest request always, with the app's store data, and the
 * logged-in request only with a session, with the client as the server has it now.
 */
public class SplashActivity extends BaseActivity implements ResponseListener {

    public LoggedInRequest loggedInRequest;
    public GuestRequest guestRequest;
    /** The app's entry in the store, from the guest request. */
    public AppStoreInfo storeInfo;
    public ImageView logo;
    public Button atualizarButton;
    public TextView mensagemText;
    /** The start-up requests whose answers this screen has been handed. */
    private final Set<ApiRequest> answered = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        logo = findViewById(R.id.splash_logo);
        atualizarButton = findViewById(R.id.splash_atualizar);
        mensagemText = findViewById(R.id.splash_mensagem);
        atualizarButton.setOnClickListener(new SplashStoreLinkListener(this, new RedesSociais(this)));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash);
        animation.setAnimationListener(new SplashAnimationListener(this));
        logo.startAnimation(animation);
        RedesSociais.atualizar(this);
    }

    /**
     * True while a start-up request's answer has not been handed to this screen yet: a request
     * holds its answer before the main thread delivers it.
     */
    public boolean isLoading() {
        return isRunning(guestRequest) || isRunning(loggedInRequest);
    }

    private boolean isRunning(ApiRequest request) {
        return request != null && !request.isCancelled() && !answered.contains(request);
    }

    /** Sends the start-up requests again, as the end of the animation does. */
    public void load() {
        new SplashAnimationListener(this).onAnimationEnd(null);
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest request) {
        answered.add(request);
        if (request == guestRequest) {
            storeInfo = (AppStoreInfo) request.getResult();
        } else if (request == loggedInRequest) {
            ((ClientInfo) request.getResult()).save(this);
        }
        continuar();
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest request) {
        answered.add(request);
        if (request == loggedInRequest && request.error.getCodigo() == -401) {
            // The stored session has expired: the app goes on as a guest.
            AccountSession.logout(this);
            loggedInRequest = null;
        }
        continuar();
    }

    /**
     * Once both answers are in: the error dialog when one failed, the store button when the
     * installed version must be updated, else the home, with the push extras this screen got.
     */
    private void continuar() {
        if (isLoading()) {
            return;
        }
        ApiRequest falha = guestRequest.error != null ? guestRequest
                : loggedInRequest != null && loggedInRequest.error != null ? loggedInRequest : null;
        if (falha != null) {
            String mensagem = falha.error.getMensagem();
            new AlertDialog.Builder(this)
                    .setTitle(R.string.erro)
                    .setMessage(mensagem.isEmpty() ? getString(ErroConexaoException.getRecursoMensagemErro(falha.error.getCodigo())) : mensagem)
                    .setPositiveButton(R.string.splash_tentar_novamente, new SplashRetryListener(this))
                    .setNegativeButton(R.string.splash_sair, new SplashExitListener(this))
                    .setCancelable(false)
                    .show();
        } else if (storeInfo.atualizacaoObrigatoria) {
            mensagemText.setText(storeInfo.mensagem);
            mensagemText.setVisibility(View.VISIBLE);
            atualizarButton.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent(this, RalratroPlazaApplication.factory.resolve(DestaquesActivity.class).getClass());
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (guestRequest != null) {
            guestRequest.cancel();
        }
        if (loggedInRequest != null) {
            loggedInRequest.cancel();
        }
        super.onDestroy();
    }
}
