/*
 * Lists stored parking receipts read in onCreate from ReceiptHistory, passing the garage's day
 * limit and the client and garage codes. The receipts go to ExtratoNeposFragment, or the empty
 * path is taken when there are none. Selecting a receipt starts a VerificacaoTask for it behind a
 * cancelable progress dialog. onDestroy cancels that task and dismisses the dialog.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.parking.BaseActivity;
import app.parking.CancelamentoNeposListener;
import app.parking.ResultadoNeposListener;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import tarefas.VerificacaoTask;

import modelos.ReciboNepos;

import parking.ReceiptHistory;

import java.util.ArrayList;

import analytics.Analytics;

public class ExtratoNeposActivity extends BaseActivity implements ExtratoNeposFragment.Listener {

    public ArrayList<ReciboNepos> extratoItems;
    public ProgressDialog progressDialog;
    /**
     * Created only when a receipt is selected, so it stays null until then.
     */
    public VerificacaoTask loader;

    @Override
    public final void onItemSelected(ReciboNepos item) {
        // Each selection makes a new dialog and a new task. The task reports to
        // ResultadoNeposListener, and cancelling the dialog goes to CancelamentoNeposListener.
        progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
        progressDialog.setMessage(getString(R.string.mb_consultando));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CancelamentoNeposListener(this));
        progressDialog.show();

        // The task is keyed by the receipt's identificacaoIntegracao.
        loader = new VerificacaoTask(this, new ResultadoNeposListener(this), item.identificacaoIntegracao);
        loader.executar();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_extrato_estacionamento);
        definirTituloActionBar(R.string.mb_actionbar_comprovantes);
        extratoItems = new ArrayList<>();
        definirMensagemVazia(R.string.mb_nao_ha_pagamento_extrato);
        exibirProgresso(R.id.extrato_wrapper_layout);
        prepararCarregamento();

        String codigoCliente = MBFrameworkEstacionamento.getInstance(getApplicationContext()).getCodigoCliente();
        String codigoGaragem =
                MBFrameworkEstacionamento.getInstance(getApplicationContext()).getMBGaragemNepos().getIdEstacionamento();
        // Loaded by a direct call rather than a callback, so whether the list is empty is settled
        // within onCreate.
        extratoItems = ReceiptHistory.loadRecentReceipts(MBFrameworkEstacionamento.getInstance(
                getApplicationContext()).getMBGaragemNepos().getLimiteDiasComprovantes(), this, codigoCliente, codigoGaragem);
        if (extratoItems.size() == 0) {
            exibirProgresso(null);
            ocultarProgresso(R.id.extrato_wrapper_layout);
        } else {
            Fragment fr = new ExtratoNeposFragment();
            Bundle args = new Bundle();
            // Passed to the fragment under extrato_nepos; replace keeps only one list fragment in
            // the container.
            args.putParcelableArrayList("extrato_nepos", extratoItems);
            fr.setArguments(args);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.extrato_lista_frag, fr);
            fragmentTransaction.commit();
        }
    }

    @Override
    public final void onDestroy() {
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
        // Dismissed only if it is still showing, since the user may have cancelled it already.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.trackScreen(this, R.string.mb_ga_lista_extrato, R.string.mb_fb_sw_recibos_pagamentos_estacionamento);
    }
}
