/*
 * Shows a single receipt picked by index from the parcelled list. The date is shown as dd/MM/yyyy,
 * or empty when null, the value goes through DateFormatter.formatarValor, and the status and
 * urlNfe are shown as they are.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import modelo.Nota;

import util.DateFormatter;

/** One loyalty receipt: the one at extra "posicao" of the list in extra "notas". */
public class NotaActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nota);
        ArrayList<Nota> notas = getIntent().getParcelableArrayListExtra("notas");
        // A missing "posicao" falls back to 0, the first receipt. A missing list or an index
        // outside it throws here.
        Nota nota = notas.get(getIntent().getIntExtra("posicao", 0));
        ((TextView) findViewById(R.id.nota_detalhe_data)).setText(nota.data == null ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(nota.data));
        ((TextView) findViewById(R.id.nota_detalhe_valor)).setText(DateFormatter.formatarValor(nota.valor));
        ((TextView) findViewById(R.id.nota_detalhe_status)).setText(nota.status);
        ((TextView) findViewById(R.id.nota_detalhe_url)).setText(nota.urlNfe);
    }
}
