/*
 * Routes the parking menu's buttons according to the mall's parking type, which is read from the
 * tipo_estacionamento integer resource and compared with the MBFrameworkEstacionamento constants.
 * The static helpers build the configured framework instance, the garage objects from string and
 * integer resources, and an error-dialog callback. FrameworkEstacionamentoFragmentActivity reuses
 * these helpers, so every start configures the framework the same way. The receipts path may first
 * pass through a linking screen started for a result; onActivityResult then carries on to the
 * receipts once linking succeeds.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.coupons.CouponService;
import app.coupons.NeposLauncher;
import app.listeners.RalratroPlazaActivity;
import app.listeners.VinculoNeposActivity;

import br.com.ralratro.frameworkestacionamento.Callback;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemNepos;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import dados.MBGaragemLinkc;

import listeners.CartaoEstacionamentoActivity;

import model.ClientInfo;

/**
 * The mall's parking: pay the ticket of the mall's garage (the parking framework: in
 * FrameworkEstacionamentoFragmentActivity, or its own screen for Linkc), save the parking spot, the
 * parking card, the paid parking receipts.
 */
public class EstacionamentoActivity extends RalratroPlazaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estacionamento);
    }

    /** The request that links Nepos before the Nepos receipts. */
    public static final int REQUEST_VINCULO_NEPOS = 4001;

    /** A Linkc garage's ticket screen is the framework's own; the others show inside this app. */
    public void irParaPagamento(View v) {
        // LINKC returns right after handing the framework its garage, the client's user id and the
        // error dialog; every other type opens the in-app framework screen.
        if (getResources().getInteger(R.integer.tipo_estacionamento) == MBFrameworkEstacionamento.LINKC) {
            framework(this).iniciarLinkcComGaragem(garagemLinkc(this), new ClientInfo(this).getUserId(), aviso(this));
            return;
        }
        // The target class is the runtime class of the instance the app's factory resolves, so a
        // registered subclass of the screen opens in its place.
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(FrameworkEstacionamentoFragmentActivity.class).getClass()));
    }

    public void irParaGuardarVaga(View v) {
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(GuardarVagaActivity.class).getClass()));
    }

    public void irParaCartao(View v) {
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(CartaoEstacionamentoActivity.class).getClass()));
    }

    /**
     * A WPS garage's receipts are the framework's statement; Linkc's and Nepos' are the app's, those
     * Nepos shares once the client has linked Nepos.
     */
    public void irParaRecibos(View v) {
        // Any type other than WPS and LINKC takes the last two branches. There, a client whose
        // ClientInfo is active goes straight to the receipts, and anyone else is first sent to
        // VinculoNeposActivity for a result.
        int tipo = getResources().getInteger(R.integer.tipo_estacionamento);
        if (tipo == MBFrameworkEstacionamento.WPS) {
            framework(this).iniciarWPSParaExibirExtrato(garagemWPS(this), new ClientInfo(this).getUserId(), aviso(this));
        } else if (tipo == MBFrameworkEstacionamento.LINKC) {
            startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ExtratoLinkcActivity.class).getClass()));
        } else if (new ClientInfo(this).isActive()) {
            NeposLauncher.startNeposActivity(this, getResources().getInteger(R.integer.pagamento_nepos));
        } else {
            startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(VinculoNeposActivity.class).getClass()),
                    REQUEST_VINCULO_NEPOS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful link opens the receipts; a cancelled link or any other request code
        // leaves the user on this screen.
        if (requestCode == REQUEST_VINCULO_NEPOS && resultCode == RESULT_OK) {
            NeposLauncher.startNeposActivity(this, getResources().getInteger(R.integer.pagamento_nepos));
        }
    }

    /** The parking framework with what the app gives it: its coupons and the least amount it takes after a discount. */
    static MBFrameworkEstacionamento framework(RalratroPlazaActivity activity) {
        // The settings are applied to the instance getInstance returns each time this runs, so
        // every start uses the current resource values and a CouponService bound to the calling
        // activity.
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

    /** The mall's Linkc garage, from the app's settings. */
    static MBGaragemLinkc garagemLinkc(Context context) {
        return new MBGaragemLinkc(context.getString(R.string.linkc_garagem_id), context.getString(R.string.base_url_linkc),
                context.getString(R.string.linkc_api_usuario), context.getString(R.string.linkc_api_senha), context.getString(R.string.linkc_tracking_id));
    }

    /** The mall's Nepos parking lot, from the app's settings. */
    static MBGaragemNepos garagemNepos(Context context) {
        return new MBGaragemNepos(context.getString(R.string.base_url_nepos), context.getString(R.string.nepos_id_estacionamento),
                context.getString(R.string.nepos_tracking_id), context.getResources().getInteger(R.integer.nepos_limite_dias_comprovantes));
    }

    /** Shows why the framework did not start. */
    static Callback aviso(Activity activity) {
        // The OK button has no listener, so tapping it only dismisses the dialog; the framework's
        // message is shown as it comes.
        return mensagem -> new AlertDialog.Builder(activity).setMessage(mensagem).setPositiveButton(R.string.ok, null).show();
    }
}
