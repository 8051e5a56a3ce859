/*
 * Pages through a serialized list of InstrucaoItem, with posicao as the index of the page shown.
 * proximo advances the index and redraws until the last page, where a tap answers RESULT_OK. Each
 * page takes its colour, image, title and description from resource ids, and an id of 0 means
 * none.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listeners.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import model.InstrucaoItem;

/**
 * The first-access instructions (the "instrucoes" extra), one page at a time. The last page's
 * button answers RESULT_OK (the client goes on to create an account); "Agora não" answers
 * RESULT_CANCELED.
 */
public class InstrucoesContaActivity extends BaseActivity {

    public ArrayList<InstrucaoItem> instrucoes;
    public int posicao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instrucoes_conta);
        instrucoes = (ArrayList<InstrucaoItem>) getIntent().getSerializableExtra("instrucoes");
        mostrarPagina();
    }

    public void mostrarPagina() {
        // An empty list draws nothing. proximo then compares 0 with -1 and answers RESULT_OK on
        // the first tap.
        if (instrucoes.isEmpty()) {
            return;
        }
        InstrucaoItem item = instrucoes.get(posicao);
        // A zero colour or image id keeps whatever the previous page set, while a zero title or
        // description blanks that text.
        if (item.backgroundColorResId != 0) {
            findViewById(R.id.instrucoes_layout).setBackgroundColor(ContextCompat.getColor(this, item.backgroundColorResId));
        }
        ImageView imagem = findViewById(R.id.instrucao_imagem);
        if (item.imageResId != 0) {
            imagem.setImageResource(item.imageResId);
        }
        ((TextView) findViewById(R.id.instrucao_titulo)).setText(item.titleResId != 0 ? getString(item.titleResId) : "");
        ((TextView) findViewById(R.id.instrucao_descricao)).setText(item.descriptionResId != 0 ? getString(item.descriptionResId) : "");
        ((Button) findViewById(R.id.instrucao_proximo)).setText(posicao < instrucoes.size() - 1 ? R.string.proximo : R.string.criar_conta);
    }

    public void proximo(View v) {
        // With three pages, posicao 0 and 1 show proximo and advance; at posicao 2 the button
        // reads criar_conta, and a tap finishes with RESULT_OK.
        if (posicao < instrucoes.size() - 1) {
            posicao++;
            mostrarPagina();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void pular(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
