/*
 * Hosts the parking framework's fragments in estacionamento_container and starts the framework
 * flow that matches the configured parking type, using the helpers from EstacionamentoActivity.
 * For any other type, the screen only shows its layout.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;
import java.util.Arrays;

import model.ClientInfo;

/**
 * The parking framework's screens shown inside the mall's own screen (container
 * estacionamento_container), started for the mall's garage; the framework adds its first screen once.
 */
public class FrameworkEstacionamentoFragmentActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_estacionamento);
        int tipo = getResources().getInteger(R.integer.tipo_estacionamento);
        // Starting only when savedInstanceState is null matters. After recreation the fragment
        // manager restores the framework's fragments, and starting again would add a second copy.
        if (savedInstanceState == null && tipo == MBFrameworkEstacionamento.NEPOS) {
            EstacionamentoActivity.framework(this).iniciarNeposFragmentComGaragem(EstacionamentoActivity.garagemNepos(this), new ClientInfo(this).getUserId(),
                    EstacionamentoActivity.aviso(this), getSupportFragmentManager(), R.id.estacionamento_container);
        } else if (savedInstanceState == null && tipo == MBFrameworkEstacionamento.WPS) {
            // The WPS flow is offered Pix and card, in that order, in a mutable ArrayList. The
            // boolean resource wps_adicao_cupom and the error dialog are passed through unchanged.
            ArrayList<MBMeioPagamento> meiosPagamento = new ArrayList<>(Arrays.asList(new MBMeioPagamento(MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoPix),
                    new MBMeioPagamento(MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoCartao)));
            EstacionamentoActivity.framework(this).iniciarFragmentWps(EstacionamentoActivity.garagemWPS(this), new ClientInfo(this).getUserId(),
                    getResources().getBoolean(R.bool.wps_adicao_cupom), null, EstacionamentoActivity.aviso(this), getSupportFragmentManager(),
                    R.id.estacionamento_container, meiosPagamento);
        }
    }
}
