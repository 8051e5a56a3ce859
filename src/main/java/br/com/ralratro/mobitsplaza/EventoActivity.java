/*
 * Fills the shared detail layout from the Evento passed as a Parcelable. It sets the name as the
 * title, the date and the place joined by " - " as the subtitle, the description, and an image
 * when one is given.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.squareup.picasso.Picasso;

import model.Evento;

/** An event of the mall (the "evento" extra): name, date and place, description. */
public class EventoActivity extends RalratroPlazaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalhe_item);
        Evento item = getIntent().getParcelableExtra("evento");
        ((TextView) findViewById(R.id.detalhe_titulo)).setText(item.nome);
        ((TextView) findViewById(R.id.detalhe_subtitulo)).setText(item.data + " - " + item.local);
        ((TextView) findViewById(R.id.detalhe_descricao)).setText(item.descricao);
        // The image is requested only for a non-empty URL; otherwise detalhe_imagem keeps its
        // layout content and Picasso is never called.
        String imagem = item.urlImagem;
        if (imagem != null && !imagem.isEmpty()) {
            Picasso.get().load(imagem).into((ImageView) findViewById(R.id.detalhe_imagem));
        }
    }
}
