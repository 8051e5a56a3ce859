/*
 * Loads one store's coupons from the server and lists their names. The store comes parcelled in
 * the intent, and its id is sent as the request's store filter. The ResponseListener callbacks on
 * this activity fill the cupons field. onItemClick later indexes that same field, so a list
 * position and a coupon index always match. The request still pending is cancelled in onDestroy.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.api.ApiRequest;
import app.api.CouponListRequest;
import app.api.ResponseListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.Cupom;
import model.Loja;

import shopping.AccountSession;

/** The coupons of one store (the "loja" extra); a tap opens the coupon. */
public class ListarCuponsTipoActivity extends RalratroPlazaActivity implements ResponseListener, AdapterView.OnItemClickListener {

    public Loja loja;
    public List<Cupom> cupons = new ArrayList<>();
    public CouponListRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_simples);
        // Precondition: the caller must put a Loja under "loja". Its name titles the screen and
        // its id filters the request, both read right after.
        loja = getIntent().getParcelableExtra("loja");
        setActionBarTitle(loja.nome);
        ((ListView) findViewById(R.id.lista_simples)).setOnItemClickListener(this);
        showContent(R.id.lista_simples_wrapper);
        hideMessages();
        request = new CouponListRequest(this, AccountSession.getCookie(this));
        // storeId is set after construction but before executar, so the request carries it; an id
        // of 42 goes out as "42".
        request.storeId = String.valueOf(loja.id);
        request.executar();
    }

    @Override
    public int getEmptyMessageRes() {
        return R.string.nao_ha_cupons_disponiveis;
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        // The result is a map whose "cupons" entry replaces the field as a whole, so taps index
        // the same list the adapter is built from just below.
        cupons = (List<Cupom>) ((Map<String, Object>) apiRequest.getResult()).get("cupons");
        if (cupons.isEmpty()) {
            // An empty answer hides the list wrapper and shows the message from getEmptyMessageRes
            // in its place.
            showContent(null);
            showEmptyMessage(R.id.lista_simples_wrapper);
            return;
        }
        ArrayList<String> nomes = new ArrayList<>();
        for (Cupom cupom : cupons) {
            nomes.add(cupom.nome);
        }
        ((ListView) findViewById(R.id.lista_simples)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nomes));
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest apiRequest) {
        // Codes -1000 and -1002 get the no-connection message inside the list wrapper; any other
        // code shows the server's own message as a long toast.
        if (apiRequest.error.getCodigo() == -1000 || apiRequest.error.getCodigo() == -1002) {
            showNoConnectionMessage(R.id.lista_simples_wrapper);
        } else {
            Toast.makeText(this, apiRequest.error.getMensagem(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(VerCupomActivity.class).getClass());
        // position indexes cupons directly because the adapter holds the names in the same order.
        intent.putExtra("cupom", cupons.get(position));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The request still running is cancelled when the screen goes away; the null check and
        // reset make a repeated call do nothing.
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }
}
