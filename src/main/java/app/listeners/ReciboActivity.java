/*
 * Reads the Recibo from the launching Intent and fills the shared detail layout: ticket in the
 * title, garage in the subtitle, and entry, exit, payment date and amount in the description.
 */
package app.listeners;

import android.os.Bundle;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Recibo;

import util.DateFormatter;

/** A parking payment receipt (the "recibo" extra): ticket, garage, stay and amount paid. */
public class ReciboActivity extends RalratroPlazaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which only find views of this layout.
        setContentView(R.layout.detalhe_item);
        Recibo item = getIntent().getParcelableExtra("recibo");
        ((TextView) findViewById(R.id.detalhe_titulo)).setText(getString(R.string.recibo_ticket, item.ticket));
        ((TextView) findViewById(R.id.detalhe_subtitulo)).setText(item.garagem);
        ((TextView) findViewById(R.id.detalhe_descricao)).setText(getString(R.string.recibo_detalhes, item.entrada, item.saida, item.dataPagamento, DateFormatter.formatarValor(item.valor)));
    }
}
