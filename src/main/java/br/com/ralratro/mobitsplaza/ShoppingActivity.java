package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.api.ShoppingRequest;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.ShoppingConfig;

import shopping.AccountSession;

/** About the mall: its settings as the server gives them (phone, hours, address...). */
public class ShoppingActivity extends RalratroPlazaActivity implements ResponseListener {

    public ShoppingRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_simples);
        showContent(R.id.lista_simples_wrapper);
        hideMessages();
        request = new ShoppingRequest(this, AccountSession.getCookie(this), 2);
        request.executar();
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        ArrayList<String> linhas = new ArrayList<>();
        for (ShoppingConfig config : (ArrayList<ShoppingConfig>) apiRequest.getResult()) {
            linhas.add(config.chave + ": " + config.valor);
        }
        ((ListView) findViewById(R.id.lista_simples)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest apiRequest) {
        if (apiRequest.error.getCodigo() == -1000 || apiRequest.error.getCodigo() == -1002) {
            showNoConnectionMessage(R.id.lista_simples_wrapper);
        } else {
            Toast.makeText(this, apiRequest.error.getMensagem(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }
}
