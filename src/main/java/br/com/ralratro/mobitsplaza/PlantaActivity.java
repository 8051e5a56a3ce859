package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.api.ShoppingRequest;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.Floor;
import model.Loja;

import shopping.AccountSession;

/**
 * The mall's floors and the stores on each; the store of the "loja" extra, when given, is the one
 * selected (and named in the title with its floor). A tap opens the store.
 */
public class PlantaActivity extends RalratroPlazaActivity implements ResponseListener, AdapterView.OnItemClickListener {

    public Loja loja;
    public ArrayList<Loja> lojas = new ArrayList<>();
    public ShoppingRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_simples);
        loja = getIntent().getParcelableExtra("loja");
        ((ListView) findViewById(R.id.lista_simples)).setOnItemClickListener(this);
        showContent(R.id.lista_simples_wrapper);
        hideMessages();
        request = new ShoppingRequest(this, AccountSession.getCookie(this), 1);
        request.executar();
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        ArrayList<String> linhas = new ArrayList<>();
        int selecionada = -1;
        for (Floor piso : (ArrayList<Floor>) apiRequest.getResult()) {
            for (Loja loja : piso.stores) {
                if (this.loja != null && this.loja.id == loja.id) {
                    selecionada = lojas.size();
                    setActionBarTitle(loja.nome + " - " + piso.nome);
                }
                lojas.add(loja);
                linhas.add(piso.nome + " - " + loja.nome);
            }
        }
        ListView lista = findViewById(R.id.lista_simples);
        lista.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, linhas));
        if (selecionada >= 0) {
            lista.setItemChecked(selecionada, true);
            lista.setSelection(selecionada);
        }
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(LojaActivity.class).getClass());
        intent.putExtra("loja", lojas.get(position));
        intent.putExtra("veioDaPlanta", true);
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
