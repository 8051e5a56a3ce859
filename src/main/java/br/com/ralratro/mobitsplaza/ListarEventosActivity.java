/*
 * Requests the agenda of the type getTipo returns, keeps the answer in itens and lists one line
 * per item built by getTexto. A tap passes the item at that position to getDetalhe and starts the
 * intent it returns. Subclasses override these three hooks and the empty message to list other
 * agenda kinds. They keep the same loading, empty, error and cancel handling. The request is
 * created in onCreate and cancelled in onDestroy.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import api.AgendaRequest;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.Evento;

import shopping.AccountSession;

/** The mall's events; a tap opens the event. */
public class ListarEventosActivity extends RalratroPlazaActivity implements ResponseListener, AdapterView.OnItemClickListener {

    public ArrayList<Object> itens = new ArrayList<>();
    public AgendaRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_simples);
        ((ListView) findViewById(R.id.lista_simples)).setOnItemClickListener(this);
        showContent(R.id.lista_simples_wrapper);
        hideMessages();
        // getTipo is called here, during onCreate, so an override must not depend on state that a
        // subclass sets later.
        request = new AgendaRequest(this, AccountSession.getCookie(this), getTipo());
        request.executar();
    }

    /**
     * Hook for the agenda type asked of the server; the base class asks for events.
     */
    public int getTipo() {
        return AgendaRequest.EVENTOS;
    }

    /** The line of an item: its name and date. */
    public String getTexto(Object item) {
        Evento evento = (Evento) item;
        return evento.nome + " - " + evento.data;
    }

    /** The screen of a tapped item. */
    public Intent getDetalhe(Object item) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(EventoActivity.class).getClass());
        intent.putExtra("evento", (Parcelable) item);
        return intent;
    }

    @Override
    public int getEmptyMessageRes() {
        return R.string.nao_ha_eventos;
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        // The result replaces itens as a whole. Items are kept as Object so subclasses can cast
        // them to their own type in getTexto and getDetalhe.
        itens = (ArrayList<Object>) apiRequest.getResult();
        if (itens.isEmpty()) {
            showContent(null);
            showEmptyMessage(R.id.lista_simples_wrapper);
            return;
        }
        // textos is built in itens order, so adapter position p is itens.get(p) in onItemClick.
        ArrayList<String> textos = new ArrayList<>();
        for (Object item : itens) {
            textos.add(getTexto(item));
        }
        ((ListView) findViewById(R.id.lista_simples)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, textos));
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest apiRequest) {
        // Codes -1000 and -1002 show the no-connection message in the list wrapper; other codes
        // show the server's message as a toast.
        if (apiRequest.error.getCodigo() == -1000 || apiRequest.error.getCodigo() == -1002) {
            showNoConnectionMessage(R.id.lista_simples_wrapper);
        } else {
            Toast.makeText(this, apiRequest.error.getMensagem(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(getDetalhe(itens.get(position)));
    }

    @Override
    public void onDestroy() {
        // The pending request is cancelled with the activity; resetting it to null makes a second
        // call do nothing.
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }
}
