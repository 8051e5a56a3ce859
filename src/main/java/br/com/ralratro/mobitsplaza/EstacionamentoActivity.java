package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.coupons.CouponService;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.frameworkestacionamento.Callback;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import listeners.CartaoEstacionamentoActivity;

import model.ClientInfo;

/**
 * The mall's parking: pay the ticket of the mall's garage (the parking framework, in
 * FrameworkEstacionamentoFragmentActivity), save the parking spot, the parking card, the paid
 * parking receipts.
 */
public class EstacionamentoActivity extends RalratroPlazaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estacionamento);
    }

    public void irParaPagamento(View v) {
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(FrameworkEstacionamentoFragmentActivity.class).getClass()));
    }

    public void irParaGuardarVaga(View v) {
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(GuardarVagaActivity.class).getClass()));
    }

    public void irParaCartao(View v) {
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(CartaoEstacionamentoActivity.class).getClass()));
    }

    /** A WPS garage's receipts are the framework's statement. */
    public void irParaRecibos(View v) {
        if (getResources().getInteger(R.integer.tipo_estacionamento) == MBFrameworkEstacionamento.WPS) {
            framework(this).iniciarWPSParaExibirExtrato(garagemWPS(this), new ClientInfo(this).getUserId(), aviso(this));
            return;
        }
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ExtratoEstacionamentoActivity.class).getClass()));
    }

    /** The parking framework with what the app gives it: its coupons and the least amount it takes after a discount. */
    static MBFrameworkEstacionamento framework(RalratroPlazaActivity activity) {
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(activity);
        framework.setValorMinimoPagamentoComPromoWPS(activity.getResources().getInteger(R.integer.wps_valor_minimo_pagamento_com_promocao));
        framework.setWpsListener(new CouponService(activity));
        return framework;
    }

    /** The mall's WPS garage, from the app's settings. */
    static MBGaragemWPS garagemWPS(Context context) {
        return new MBGaragemWPS(context.getResources().getInteger(R.integer.wps_garagem_id), context.getString(R.string.base_url_wps),
                context.getString(R.string.wps_senha_gateway), context.getString(R.string.wps_tracking_id));
    }

    /** Shows why the framework did not start. */
    static Callback aviso(Activity activity) {
        return mensagem -> new AlertDialog.Builder(activity).setMessage(mensagem).setPositiveButton(R.string.ok, null).show();
    }
}
