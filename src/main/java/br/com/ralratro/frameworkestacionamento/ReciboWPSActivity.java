/*
 * Shows a paid receipt from the "recibo" extra: ticket, amount, payment date, exit deadline and
 * the service-invoice buttons. The "sucesso" extra only toggles the banner. The exit time prefers
 * the "saida_ate" extra and falls back to the receipt's own dataSaida. Each invoice button appears
 * only when its field is non-empty. One opens the invoice text in NFEActivity and the other opens
 * its link in ExibirSiteActivity.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.parking.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import helpers.EstacionamentoUtils;

import modelo.ReciboPix;

import util.DateFormatter;

import java.util.Date;

/**
 * A WPS payment receipt (extra "recibo"). Right after a payment (extra "sucesso") it says so, and
 * "saida_ate" (epoch ms) is the time until which the car may leave. A paid payment's service invoice
 * opens as text (NFEActivity) or as its page (ExibirSiteActivity).
 */
public class ReciboWPSActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_recibo_wps);
        definirTituloActionBar(R.string.mb_actionbar_comprovante);

        // The receipt extra is required. Its valor is in cents and is divided by 100.0 for
        // display: 1250 shows as 12.5 formatted.
        ReciboPix recibo = getIntent().getParcelableExtra("recibo");
        findViewById(R.id.recibo_wps_sucesso).setVisibility(getIntent().getBooleanExtra("sucesso", false) ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.recibo_wps_ticket)).setText(getString(R.string.mb_recibo_ticket, recibo.numeroTicket));
        ((TextView) findViewById(R.id.recibo_wps_valor)).setText(getString(R.string.mb_recibo_valor, DateFormatter.formatarValor(recibo.valor / 100.0)));
        TextView data = findViewById(R.id.recibo_wps_data);
        // A receipt with no payment date hides that line instead of formatting null.
        if (recibo.dataPagamento != null) {
            data.setText(getString(R.string.mb_recibo_data, EstacionamentoUtils.formatarData(recibo.dataPagamento)));
        } else {
            data.setVisibility(View.GONE);
        }
        // An explicit "saida_ate" extra takes precedence over recibo.dataSaida. -1 stands for
        // "neither present" and hides the exit line.
        long saidaAte = getIntent().getLongExtra("saida_ate", recibo.dataSaida != null ? recibo.dataSaida.getTime() : -1);
        TextView saida = findViewById(R.id.recibo_wps_saida);
        if (saidaAte != -1) {
            saida.setText(getString(R.string.mb_recibo_saida_ate, EstacionamentoUtils.formatarData(new Date(saidaAte))));
        } else {
            saida.setVisibility(View.GONE);
        }
        // nfe and linkNfe are called without null checks, so a receipt must carry both as strings.
        // An empty string hides its button.
        findViewById(R.id.recibo_wps_nfe).setVisibility(recibo.nfe.isEmpty() ? View.GONE : View.VISIBLE);
        // The listener is attached even when the button is hidden; a GONE view receives no clicks.
        findViewById(R.id.recibo_wps_nfe).setOnClickListener(v -> startActivity(new Intent(this, NFEActivity.class).putExtra("nfe", recibo.nfe)));
        findViewById(R.id.recibo_wps_nfe_site).setVisibility(recibo.linkNfe.isEmpty() ? View.GONE : View.VISIBLE);
        // The page opens titled with the invoice action-bar text.
        findViewById(R.id.recibo_wps_nfe_site).setOnClickListener(v -> startActivity(new Intent(this, ExibirSiteActivity.class)
                .putExtra("url", recibo.linkNfe).putExtra("titulo", getString(R.string.mb_actionbar_nfe))));
    }
}
