/*
 * On success the local store table is emptied and refilled from the server's list. It is then
 * queried again through consultar, so the filter and order shown come from the stored rows. Each
 * row is then swapped for the full Loja from the answer, matched by id. mostrar sets lojas and the
 * adapter together, so a tap's position always picks the store shown there. Subclasses change what
 * is loaded (carregar) or what is queried (consultar), or skip the table by overriding the success
 * callback.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import api.LojasRequest;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.listeners.RalratroPlazaActivity;
import app.plaza.data.StoreDao;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.Loja;

import shopping.AccountSession;

/**
 * The mall's stores: its answer replaces the local lojas table, and the list shows the stored ones
 * of the "area" extra, or all of them. A tap opens the store as the answer gives it.
 */
public class ListarLojasActivity extends RalratroPlazaActivity implements ResponseListener, AdapterView.OnItemClickListener {

    public ArrayList<Loja> lojas = new ArrayList<>();
    /**
     * Held so that onDestroy can cancel whichever request carregar started, including a
     * subclass's.
     */
    public ApiRequest request;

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
        // carregar is a hook: ListarLojasComTagActivity replaces it to send the "tag" extra
        // instead.
        request = new LojasRequest(this, AccountSession.getCookie(this), "");
        request.executar();
    }

    /** The area of the "area" extra, or null when the list shows every area. */
    public String getArea() {
        return getIntent().getStringExtra("area");
    }

    /** The stored stores this list shows: those of the area given (the food stores have areas of their own), or every one. */
    public Cursor consultar(StoreDao dao) {
        String area = getArea();
        // The boolean is the only thing ListarLojasAlimentacaoActivity changes, passing true where
        // this passes false.
        return area != null ? dao.queryByArea(area, false) : dao.queryStores(false);
    }

    @Override
    public int getEmptyMessageRes() {
        return R.string.nao_ha_lojas;
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        StoreDao dao = new StoreDao(getApplicationContext(), 0);
        // Deleting first leaves the table holding exactly the latest answer, with no stores kept
        // from an earlier load.
        dao.deleteStores();
        // The full answer, keyed by store id; if an id repeats, the last object seen wins.
        SparseArray<Loja> completas = new SparseArray<>();
        for (Loja loja : (ArrayList<Loja>) apiRequest.getResult()) {
            dao.insertStore(loja);
            completas.put(loja.id, loja);
        }
        ArrayList<Loja> guardadas = new ArrayList<>();
        Cursor cursor = consultar(dao);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // readStore gives only the stored columns, so its id fetches the full object from
                // the answer; a row with id 7 becomes completas.get(7).
                guardadas.add(completas.get(StoreDao.readStore(cursor).id));
            }
            // The cursor is closed once read; a null cursor leaves guardadas empty and the empty
            // message shows.
            cursor.close();
        }
        mostrar(guardadas);
    }

    public void mostrar(ArrayList<Loja> lojas) {
        // Set before the empty check so lojas always matches what is on screen, even when that is
        // nothing.
        this.lojas = lojas;
        if (lojas.isEmpty()) {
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
        // Codes -1000 and -1002 show the no-connection message. Unlike the other lists here, any
        // other error shows a fixed store-data message instead of the server's text.
        if (apiRequest.error.getCodigo() == -1000 || apiRequest.error.getCodigo() == -1002) {
            showNoConnectionMessage(R.id.lista_simples_wrapper);
        } else {
            Toast.makeText(this, R.string.erro_buscar_dados_lojas, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(LojaActivity.class).getClass());
        // position indexes lojas, which mostrar set in the same order as the adapter's names.
        intent.putExtra("loja", lojas.get(position));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The running request is cancelled with the activity, and the reset makes a repeated call
        // do nothing.
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }
}
