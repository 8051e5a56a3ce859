/*
 * Fills the shared detail layout from an Oferta passed as a Parcelable. It sets the title, a
 * subtitle built from the price and the store, the description, and the photo when a URL is given.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.squareup.picasso.Picasso;

import model.Oferta;

/** An offer (the "oferta" extra): its photo, title, price, store and description. */
public class GaleriaFotosOfertaActivity extends RalratroPlazaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalhe_item);
        // With a null store the subtitle holds only the price; otherwise it reads the price, then
        // " - ", then the store's name.
        Oferta item = getIntent().getParcelableExtra("oferta");
        ((TextView) findViewById(R.id.detalhe_titulo)).setText(item.title);
        ((TextView) findViewById(R.id.detalhe_subtitulo)).setText(item.price + (item.store != null ? " - " + item.store.nome : ""));
        ((TextView) findViewById(R.id.detalhe_descricao)).setText(item.description);
        String imagem = item.imageUrl;
        if (imagem != null && !imagem.isEmpty()) {
            Picasso.get().load(imagem).into((ImageView) findViewById(R.id.detalhe_imagem));
        }
    }
}
