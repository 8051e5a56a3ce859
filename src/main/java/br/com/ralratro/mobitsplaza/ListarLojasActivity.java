package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import api.LojasRequest;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.Loja;

import shopping.AccountSession;

/** The mall's stores (of the "area" extra, when given); a tap opens the store. */
public class ListarLojasActivity extends RalratroPlazaActivity implements ResponseListener, AdapterView.OnItemClickListener {

    public ArrayList<Loja> lojas = new ArrayList<>();
    public LojasRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_simples);
        ((ListView) findViewById(R.id.lista_simples)).setOnItemClickListener(this);
        carregar();
    }

    public void carregar() {
        showContent(R.id.lista_simples_wrapper);
        hideMessages();
        request = new LojasRequest(this, AccountSession.getCookie(this));
        filtrar(request);
        request.executar();
    }

    /** The area of the "area" extra, or null when the list shows every area. */
    public String getArea() {
        return getIntent().getStringExtra("area");
    }

    /** The stores this list shows: those of the area given. */
    public void filtrar(LojasRequest request) {
        String area = getArea();
        request.area = area != null ? area : "";
    }

    @Override
    public int getEmptyMessageRes() {
        return R.string.nao_ha_lojas;
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        lojas = (ArrayList<Loja>) apiRequest.getResult();
        if (lojas.isEmpty()) {
            showContent(null);
            showEmptyMessage(R.id.lista_simples_wrapper);
            return;
        }
        ArrayList<String> nomes = new ArrayList<>();
        for (Loja loja : lojas) {
            nomes.add(loja.nome);
        }
        ((ListView) findViewById(R.id.lista_simples)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nomes));
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest apiRequest) {
        if (apiRequest.error.getCodigo() == -1000 || apiRequest.error.getCodigo() == -1002) {
            showNoConnectionMessage(R.id.lista_simples_wrapper);
        } else {
            Toast.makeText(this, R.string.erro_buscar_dados_lojas, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(LojaActivity.class).getClass());
        intent.putExtra("loja", lojas.get(position));
        startActivity(intent);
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
