package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.api.ShoppingRequest;
import app.drawer.CategoryFilterAdapter;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.Categoria;
import model.Filtro;
import model.Floor;
import model.Loja;
import model.PointOfInterest;

import shopping.AccountSession;

/**
 * The floor plan, shown plainly: the mall's floors (ShoppingRequest mode 1) with their stores and
 * points of interest, of every floor or of the floor picked, of the kinds the filter picker keeps.
 * The store of the "loja" extra, when given, is the one selected. A tap on a store opens it.
 */
public class PlantaActivity extends RalratroPlazaActivity implements ResponseListener, AdapterView.OnItemClickListener {

    public static final int FILTRAR = 1;

    public Loja loja;
    public ArrayList<Floor> pisos = new ArrayList<>();
    /** The floor button picked: 0 is every floor, n the n-th floor. */
    public int pisoSelecionado;
    /** The kinds shown: the stores, then each kind of point of interest; null until the floors arrive. */
    public ArrayList<Filtro> filtros;
    /** What each row shows: a Loja or a PointOfInterest. */
    public ArrayList<Object> itens = new ArrayList<>();
    public ShoppingRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planta);
        loja = getIntent().getParcelableExtra("loja");
        ((ListView) findViewById(R.id.planta_lista)).setOnItemClickListener(this);
        showContent(R.id.planta_wrapper);
        hideMessages();
        request = new ShoppingRequest(this, AccountSession.getCookie(this), 1);
        request.executar();
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        pisos = (ArrayList<Floor>) apiRequest.getResult();
        filtros = new ArrayList<>();
        filtros.add(new Filtro(getString(R.string.planta_lojas)));
        ArrayList<Categoria> categorias = new ArrayList<>();
        categorias.add(new Categoria(getString(R.string.planta_todos)));
        for (Floor piso : pisos) {
            categorias.add(new Categoria(piso.nome));
            for (PointOfInterest ponto : piso.pointsOfInterest) {
                if (filtro(nome(ponto)) == null) {
                    filtros.add(new Filtro(nome(ponto)));
                }
            }
        }
        RecyclerView botoes = findViewById(R.id.planta_pisos);
        botoes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        botoes.setAdapter(new CategoryFilterAdapter(categorias, getResources().getDisplayMetrics().density, 0) {
            @Override
            public void onCategorySelected(String nome) {
            }

            @Override
            public void onFilterChanged(int index) {
                pisoSelecionado = index;
                mostrar();
            }
        });
        mostrar();
    }

    /** The kind's name: the plan's name for a known type, else the server's. */
    public String nome(PointOfInterest ponto) {
        return ponto.type > 0 ? getResources().getStringArray(R.array.planta_tipos)[ponto.type - 1] : ponto.typeName;
    }

    public Filtro filtro(String nome) {
        for (Filtro filtro : filtros) {
            if (filtro.nome.equals(nome)) {
                return filtro;
            }
        }
        return null;
    }

    /** Lists the stores and points of interest of the floor picked whose kinds are selected. */
    public void mostrar() {
        itens.clear();
        ArrayList<String> linhas = new ArrayList<>();
        int selecionada = -1;
        boolean lojas = filtro(getString(R.string.planta_lojas)).selecionado;
        for (int i = 0; i < pisos.size(); i++) {
            Floor piso = pisos.get(i);
            if (pisoSelecionado != 0 && pisoSelecionado != i + 1) {
                continue;
            }
            for (Loja loja : piso.stores) {
                if (lojas) {
                    if (this.loja != null && this.loja.id == loja.id) {
                        selecionada = itens.size();
                        setActionBarTitle(loja.nome + " - " + piso.nome);
                    }
                    itens.add(loja);
                    linhas.add(piso.nome + " - " + loja.nome);
                }
            }
            for (PointOfInterest ponto : piso.pointsOfInterest) {
                Filtro filtro = filtro(nome(ponto));
                if (filtro != null && filtro.selecionado) {
                    itens.add(ponto);
                    linhas.add(piso.nome + " - " + nome(ponto));
                }
            }
        }
        ListView lista = findViewById(R.id.planta_lista);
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
            showNoConnectionMessage(R.id.planta_wrapper);
        } else {
            Toast.makeText(this, apiRequest.error.getMensagem(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_planta, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bt_filtrar && filtros != null) {
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarFiltrosDaPlantaActivity.class).getClass());
            intent.putExtra("filtrar", filtros);
            startActivityForResult(intent, FILTRAR);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTRAR && resultCode == RESULT_OK) {
            filtros = data.getParcelableArrayListExtra("filtros_selecionados");
            mostrar();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itens.get(position) instanceof Loja) {
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(LojaActivity.class).getClass());
            intent.putExtra("loja", (Loja) itens.get(position));
            intent.putExtra("veioDaPlanta", true);
            startActivity(intent);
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
