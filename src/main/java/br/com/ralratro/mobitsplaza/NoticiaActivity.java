package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import model.NewsItem;

/** One news item (extra "noticia"): title, date and text. */
public class NoticiaActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticia);
        NewsItem noticia = getIntent().getParcelableExtra("noticia");
        ((TextView) findViewById(R.id.noticia_titulo)).setText(noticia.title);
        ((TextView) findViewById(R.id.noticia_data)).setText(noticia.publishedAt == null ? ""
                : new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR")).format(noticia.publishedAt));
        String texto = noticia.content != null ? noticia.content : noticia.description;
        ((TextView) findViewById(R.id.noticia_conteudo)).setText(texto == null ? "" : HtmlCompat.fromHtml(texto, HtmlCompat.FROM_HTML_MODE_COMPACT));
    }
}
