package app.listeners;

import android.os.Bundle;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.text.NumberFormat;
import java.util.Locale;

import model.Recibo;

/** A parking payment receipt (the "recibo" extra): ticket, garage, stay and amount paid. */
public class ReciboActivity extends RalratroPlazaActivity {

    public Recibo item;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalhe_item);
        item = getIntent().getParcelableExtra("recibo");
        ((TextView) findViewById(R.id.detalhe_titulo)).setText(getString(R.string.recibo_ticket, item.ticket));
        ((TextView) findViewById(R.id.detalhe_subtitulo)).setText(item.garagem);
        ((TextView) findViewById(R.id.detalhe_descricao)).setText(getString(R.string.recibo_detalhes, item.entrada, item.saida, item.dataPagamento, NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(item.valor)));
    }
}
