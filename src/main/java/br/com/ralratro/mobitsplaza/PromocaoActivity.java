package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.squareup.picasso.Picasso;

import model.Promocao;

/** A promotion (the "promocao" extra): name, validity, description and rules. */
public class PromocaoActivity extends RalratroPlazaActivity {

    public Promocao item;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalhe_item);
        item = getIntent().getParcelableExtra("promocao");
        ((TextView) findViewById(R.id.detalhe_titulo)).setText(item.nome);
        ((TextView) findViewById(R.id.detalhe_subtitulo)).setText(getString(R.string.validade_ate, item.validade));
        ((TextView) findViewById(R.id.detalhe_descricao)).setText(item.descricao + "\n\n" + item.regulamento);
        String imagem = item.urlImagem;
        if (imagem != null && !imagem.isEmpty()) {
            Picasso.get().load(imagem).into((ImageView) findViewById(R.id.detalhe_imagem));
        }
    }
}
