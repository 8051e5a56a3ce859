/*
 * Sends the tag as the store request's filter and shows the answer directly through mostrar,
 * leaving the stored store table untouched. Everything else is inherited.
 */
package br.com.ralratro.mobitsplaza;

import api.LojasRequest;

import app.api.ApiRequest;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.Loja;

import shopping.AccountSession;

/** The stores marked with the "tag" extra (a home button's tag), as the server lists them, not stored. */
public class ListarLojasComTagActivity extends ListarLojasActivity {

    @Override
    public void carregar() {
        showContent(R.id.lista_simples_wrapper);
        hideMessages();
        String tag = getIntent().getStringExtra("tag");
        // A missing "tag" extra is sent as an empty string rather than null.
        request = new LojasRequest(this, AccountSession.getCookie(this), tag != null ? tag : "");
        request.executar();
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        mostrar((ArrayList<Loja>) apiRequest.getResult());
    }
}
