package br.com.ralratro.mobitsplaza;

import api.LojasRequest;

/** The stores marked with the "tag" extra (a home button's tag). */
public class ListarLojasComTagActivity extends ListarLojasActivity {

    @Override
    public void filtrar(LojasRequest request) {
        String tag = getIntent().getStringExtra("tag");
        request.tag = tag != null ? tag : "";
    }
}
