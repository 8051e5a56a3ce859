/*
 * Shows a parking payment receipt taken from the launching intent, one labelled line per field.
 * Each line goes through preencher, which hides the line when its value is null or empty, so a
 * receipt with missing fields still lays out cleanly. data and valor are static and format the
 * receipt's raw gateway text. Each falls back to the text as sent when it cannot be parsed, so an
 * unexpected format is shown rather than failing. The success banner is kept only when the caller
 * passes "comprovante" as true.
 */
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

        // The receipt extra is required: every line below dereferences it without a null check.
        ReciboNepos recibo = getIntent().getParcelableExtra("recibo_nepos");
        // A missing "comprovante" extra counts as false, so the banner is hidden unless the caller
        // asks for it.
        if (!getIntent().getBooleanExtra("comprovante", false)) {
            findViewById(R.id.recibo_nepos_sucesso).setVisibility(View.GONE);
        }
        preencher(R.id.recibo_nepos_numero_ticket, R.string.mb_recibo_nepos_ticket, recibo.numeroTicket);
        preencher(R.id.recibo_nepos_data, R.string.mb_recibo_nepos_data, data(recibo));
        preencher(R.id.recibo_nepos_valor, R.string.mb_recibo_nepos_valor, valor(recibo));
        preencher(R.id.recibo_nepos_placa, R.string.mb_recibo_nepos_placa, recibo.placa);
        // Both the brand and the last digits are needed, giving "<brand> •••• 1234". If either is
        // null, null is passed and preencher hides the card line.
        preencher(R.id.recibo_nepos_cartao, R.string.mb_recibo_nepos_cartao,
                recibo.bandeira != null && recibo.ultimosDigitos != null ? recibo.bandeira + " •••• " + recibo.ultimosDigitos : null);
        preencher(R.id.recibo_nepos_autorizacao, R.string.mb_recibo_nepos_autorizacao, recibo.codigoAutorizacao);
        preencher(R.id.recibo_nepos_identificacao, R.string.mb_recibo_nepos_identificacao, recibo.identificacaoIntegracao);
    }

    /** The receipt's date as "05/03/2024 14:30", or as the gateway sent it when it is not in its usual form. */
    public static String data(ReciboNepos recibo) {
        try {
            // A ParseException means the gateway's text is not in the expected form, so it is
            // returned untouched instead of failing the screen.
            return EstacionamentoUtils.formatarDataTexto(recibo.dataTransacao);
        } catch (ParseException e) {
            return recibo.dataTransacao;
        }
    }

    /** The amount paid as "R$ 12,50", or as the gateway sent it when it is not a number; null when absent. */
    public static String valor(ReciboNepos recibo) {
        // Null is checked first because Double.parseDouble(null) throws NullPointerException,
        // which the catch below would not handle.
        if (recibo.valorPago == null) {
            return null;
        }
        try {
            // parseDouble accepts only a dot as the decimal mark. "12.50" becomes 12.5 and is
            // formatted, while "12,50" throws and is shown exactly as sent.
            return DateFormatter.formatarValor(Double.parseDouble(recibo.valorPago));
        } catch (NumberFormatException e) {
            return recibo.valorPago;
        }
    }

    /** A line "label: value", hidden when the receipt has no such value. */
    private void preencher(int id, int formato, String valor) {
        TextView texto = findViewById(id);
        // An empty value is treated like null, so a line never reads as a bare label.
        if (valor == null || valor.isEmpty()) {
            texto.setVisibility(View.GONE);
        } else {
            // The string resource is a format whose single argument is the value.
            texto.setText(getString(formato, valor));
        }
    }
}
