package br.com.ralratro.mobitsplaza.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.api.ApiRequest;
import app.api.PromocoesLoadTask;
import app.api.ResponseListener;

import br.com.ralratro.mobitsplaza.PromocaoActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.RalratroPlazaFragment;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import integration.IntegrationIntents;

import java.util.ArrayList;

import model.ClientInfo;
import model.Promocao;

import shopping.AccountSession;

/**
 * The dynamic home: the mall's current promotions as highlights (a tap opens the promotion), above
 * the buttons of the main areas, which call the home's irParaX(View).
 */
public class DestaquesDinamicaFragment extends RalratroPlazaFragment implements ResponseListener, AdapterView.OnItemClickListener {

    public ArrayList<Promocao> promocoes = new ArrayList<>();
    public PromocoesLoadTask request;
    public ListView lista;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.destaques_dinamica, container, false);
        lista = view.findViewById(R.id.destaques_lista);
        lista.setOnItemClickListener(this);
        request = new PromocoesLoadTask(requireContext(), this, AccountSession.getCookie(requireContext()));
        request.executar();
        return view;
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        promocoes = (ArrayList<Promocao>) apiRequest.getResult();
        ArrayList<String> nomes = new ArrayList<>();
        for (Promocao promocao : promocoes) {
            nomes.add(promocao.nome);
        }
        lista.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, nomes));
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest apiRequest) {
        lista.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Promocao promocao = promocoes.get(position);
        // An integrated promotion opens its partner's flow, as the promotions list does.
        Intent intent = promocao.hasIntegration ? IntegrationIntents.buildIntent(requireActivity(), promocao.integrationData,
                AccountSession.getCookie(requireContext()), new ClientInfo(requireContext()).getCpf()) : null;
        if (intent == null) {
            intent = new Intent(requireContext(), RalratroPlazaApplication.factory.resolve(PromocaoActivity.class).getClass());
            intent.putExtra("promocao", promocao);
        }
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroyView();
    }
}
