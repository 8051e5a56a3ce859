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
import java.util.Arrays;
import java.util.List;

import model.ShoppingConfig;

import shopping.AccountSession;

/** About the mall: its data among the server's settings (phone, e-mail, hours), each under its name; the app's own flags are left out. */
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
        List<String> chaves = Arrays.asList(getResources().getStringArray(R.array.shopping_dados_chaves));
        String[] rotulos = getResources().getStringArray(R.array.shopping_dados_rotulos);
        ArrayList<String> linhas = new ArrayList<>();
        for (ShoppingConfig config : (ArrayList<ShoppingConfig>) apiRequest.getResult()) {
            int i = chaves.indexOf(config.chave);
            if (i >= 0 && !config.valor.isEmpty()) {
                linhas.add(rotulos[i] + ": " + config.valor);
            }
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
