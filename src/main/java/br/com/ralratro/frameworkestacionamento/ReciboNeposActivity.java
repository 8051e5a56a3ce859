package br.com.ralratro.frameworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.parking.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import modelos.ReciboNepos;

import helpers.EstacionamentoUtils;

import util.DateFormatter;

import java.text.ParseException;

/**
 * A Nepos payment receipt (extra "recibo_nepos"). Right after a payment (extra "comprovante" true)
 * it also says that the payment was made.
 */
public class ReciboNeposActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_recibo_nepos);
        definirTituloActionBar(R.string.mb_actionbar_comprovante);

        ReciboNepos recibo = getIntent().getParcelableExtra("recibo_nepos");
        if (!getIntent().getBooleanExtra("comprovante", false)) {
            findViewById(R.id.recibo_nepos_sucesso).setVisibility(View.GONE);
        }
        preencher(R.id.recibo_nepos_numero_ticket, R.string.mb_recibo_nepos_ticket, recibo.numeroTicket);
        String data = recibo.dataTransacao;
        try {
            data = EstacionamentoUtils.formatarDataTexto(recibo.dataTransacao);
        } catch (ParseException ignored) {
            // shown as the gateway sent it
        }
        preencher(R.id.recibo_nepos_data, R.string.mb_recibo_nepos_data, data);
        String valor = null;
        if (recibo.valorPago != null) {
            try {
                valor = DateFormatter.formatarValor(Double.parseDouble(recibo.valorPago));
            } catch (NumberFormatException e) {
                valor = recibo.valorPago;
            }
        }
        preencher(R.id.recibo_nepos_valor, R.string.mb_recibo_nepos_valor, valor);
        preencher(R.id.recibo_nepos_placa, R.string.mb_recibo_nepos_placa, recibo.placa);
        preencher(R.id.recibo_nepos_cartao, R.string.mb_recibo_nepos_cartao,
                recibo.bandeira != null && recibo.ultimosDigitos != null ? recibo.bandeira + " •••• " + recibo.ultimosDigitos : null);
        preencher(R.id.recibo_nepos_autorizacao, R.string.mb_recibo_nepos_autorizacao, recibo.codigoAutorizacao);
        preencher(R.id.recibo_nepos_identificacao, R.string.mb_recibo_nepos_identificacao, recibo.identificacaoIntegracao);
    }

    /** A line "label: value", hidden when the receipt has no such value. */
    private void preencher(int id, int formato, String valor) {
        TextView texto = findViewById(id);
        if (valor == null || valor.isEmpty()) {
            texto.setVisibility(View.GONE);
        } else {
            texto.setText(getString(formato, valor));
        }
    }
}
