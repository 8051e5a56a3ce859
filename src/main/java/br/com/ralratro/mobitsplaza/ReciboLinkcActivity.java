package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import modelo.ReciboLinkc;

import util.DateFormatter;

/** One Linkc parking receipt (extra "recibo_linkc"). */
public class ReciboLinkcActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recibo_linkc);
        ReciboLinkc recibo = getIntent().getParcelableExtra("recibo_linkc");
        ((TextView) findViewById(R.id.recibo_linkc_ticket)).setText(getString(R.string.recibo_ticket, recibo.ticket));
        ((TextView) findViewById(R.id.recibo_linkc_entrada)).setText(getString(R.string.recibo_entrada, recibo.entrada));
        ((TextView) findViewById(R.id.recibo_linkc_saida)).setText(getString(R.string.recibo_saida, recibo.saida));
        ((TextView) findViewById(R.id.recibo_linkc_permanencia)).setText(getString(R.string.recibo_permanencia, recibo.permanencia));
        ((TextView) findViewById(R.id.recibo_linkc_valor)).setText(DateFormatter.formatarValor(recibo.valor));
        ((TextView) findViewById(R.id.recibo_linkc_pago_em)).setText(getString(R.string.recibo_pago_em, recibo.pagoEm));
        ((TextView) findViewById(R.id.recibo_linkc_autorizacao)).setText(getString(R.string.recibo_autorizacao, recibo.autorizacao));
    }
}
