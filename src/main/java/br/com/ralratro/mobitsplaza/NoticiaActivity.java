/*
 * Fills the news screen from the parcelled NewsItem. It prefers the full content over the
 * description and renders either as HTML. The image loads through Picasso, and the link button
 * opens the page through redesSociais.abrirUrl.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Locale;

import model.NewsItem;

/** One news item (extra "noticia"): image, title, date, text and a button to its page. */
public class NoticiaActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticia);
        final NewsItem noticia = getIntent().getParcelableExtra("noticia");
        ((TextView) findViewById(R.id.noticia_titulo)).setText(noticia.title);
        ((TextView) findViewById(R.id.noticia_data)).setText(noticia.publishedAt == null ? ""
                : new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR")).format(noticia.publishedAt));
        // content wins when it is present; with both content and description null, the view gets
        // an empty string instead.
        String texto = noticia.content != null ? noticia.content : noticia.description;
        ((TextView) findViewById(R.id.noticia_conteudo)).setText(texto == null ? "" : HtmlCompat.fromHtml(texto, HtmlCompat.FROM_HTML_MODE_COMPACT));
        // With a null or empty URL no load is started, and the image view keeps whatever the
        // layout gives it.
        if (noticia.imageUrl != null && !noticia.imageUrl.isEmpty()) {
            Picasso.get().load(noticia.imageUrl).into((ImageView) findViewById(R.id.noticia_imagem));
        }
        View link = findViewById(R.id.noticia_link);
        // The button is hidden for a null or empty link, so the click listener only ever receives
        // a non-empty one.
        link.setVisibility(noticia.link == null || noticia.link.isEmpty() ? View.GONE : View.VISIBLE);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redesSociais.abrirUrl(noticia.link);
            }
        });
    }
}
