package br.com.ralratro.mobitsplaza;

import api.LojasRequest;

/** The mall's restaurants and other food stores (of the "area" extra, when given). */
public class ListarLojasAlimentacaoActivity extends ListarLojasActivity {

    @Override
    public void filtrar(LojasRequest request) {
        super.filtrar(request);
        request.somenteAlimentacao = true;
    }
}
