/*
 * Handles the lookup of Pix payments made before paying a ticket. On success it scans the returned
 * receipts for a pending one on the activity's current ticket. If it finds one, it shows a
 * non-cancelable dialog asking whether to resume that payment. Otherwise it continues with the
 * normal payment. A failed lookup also continues the normal payment, so an error here never blocks
 * paying.
 */
package app.parking;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import analytics.Analytics;

import app.api.ApiRequest;
import app.api.ResponseListener;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;

import helpers.EstacionamentoUtils;

import model.TransacaoPix;

import modelo.ReciboPix;

import parking.EventParamsBuilder;

public final class PixPendingPaymentCallback implements ResponseListener
{
    public final PagarTicketWPSActivity activity;
    /**
     * Only passed on to continuePayment; the pending-payment match compares receipts against
     * activity.ticket.numero instead.
     */
    public final String ticketNumber;

    public PixPendingPaymentCallback(final PagarTicketWPSActivity activity, final String ticketNumber) {
        this.activity = activity;
        this.ticketNumber = ticketNumber;
    }

    @Override
    public void conexaoRetornouComSucesso(final ApiRequest taskResult) {
        // Dismissed before any branch runs, because either the pending-payment dialog or
        // continuePayment follows.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // The cast is unchecked, so the result must be a list of ReciboPix.
        final ArrayList<ReciboPix> listaPagamentos = (ArrayList<ReciboPix>) taskResult.getResult();
        for (final ReciboPix pagamento : listaPagamentos) {
            // A receipt matches only when its ticket number equals the activity's ticket and its
            // status is exactly "PENDING". The first match shows the dialog and returns, so later
            // receipts are not checked and continuePayment is not called. Both fields are
            // dereferenced, so they must be non-null.
            if (pagamento.numeroTicket.equals(activity.ticket.numero) && pagamento.status.equals("PENDING")) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle(R.string.mb_atencao);
                dialogBuilder.setMessage(R.string.mb_aviso_pagamento_pix_pendente);
                // Not cancelable, so the user has to answer with one of the two buttons.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(R.string.mb_sim, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The choice is recorded with the promotion and coupon still applied.
                        final EventParamsBuilder paramsBuilder = EstacionamentoUtils.pixPendingChoice(R.string.mb_fb_item_tipo_prosseguir_pagamento_pix_pendente, activity, activity.ticket.numero, (activity.ticket.promocao != null) ? String.valueOf(activity.ticket.promocao.getIdPromocao()) : null, (MBFrameworkEstacionamento.getInstance(activity).getCupomEstacionamentoWPSAplicado() != null) ? MBFrameworkEstacionamento.getInstance(activity).getCupomEstacionamentoWPSAplicado().getIdCupom() : null, MBFrameworkEstacionamento.getInstance(activity).getPlaca(), true);
                        // The analytics label carries the ticket number and the plate, and
                        // promotion text only while a promotion is still attached.
                        Analytics.registrarEvento(activity, activity.getString(R.string.mb_ga_pagar_estacionamento), activity.getString(R.string.mb_ga_escolher_opcao_prosseguir_pix_pendente), null, "" + activity.ticket.numero, MBFrameworkEstacionamento.getInstance(activity).getPlaca(), (activity.ticket.promocao != null) ? "" + activity.ticket.promocao : null, paramsBuilder);
                        // Resuming drops promotion, discounts and the applied coupon. It sets
                        // both valorTotal and valor to the pending payment's amount, so the
                        // ticket matches the existing Pix charge.
                        activity.ticket.promocao = null;
                        activity.ticket.valorDesconto = 0;
                        activity.ticket.valor = activity.ticket.valorTotal = pagamento.valor;
                        MBFrameworkEstacionamento.getInstance(activity).setCupomEstacionamentoWPSAplicado(null);
                        // A new TransacaoPix carries the receipt's identifier, code and status,
                        // together with the adjusted ticket, into showPixPayment.
                        final TransacaoPix pagamentoParaProsseguir = new TransacaoPix();
                        pagamentoParaProsseguir.identificador = pagamento.identificador;
                        pagamentoParaProsseguir.codigo = pagamento.codigo;
                        pagamentoParaProsseguir.status = pagamento.status;
                        pagamentoParaProsseguir.ticket = activity.ticket;
                        activity.showPixPayment(pagamentoParaProsseguir);
                    }
                });
                // Declining only records the choice and closes the dialog; continuePayment is not
                // called from this button.
                dialogBuilder.setNegativeButton(R.string.mb_nao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Same event as the yes button but with false as its last argument, and
                        // the promotion and coupon are left untouched.
                        final EventParamsBuilder paramsBuilder = EstacionamentoUtils.pixPendingChoice(R.string.mb_fb_item_tipo_prosseguir_pagamento_pix_pendente, activity, activity.ticket.numero, (activity.ticket.promocao != null) ? String.valueOf(activity.ticket.promocao.getIdPromocao()) : null, (MBFrameworkEstacionamento.getInstance(activity).getCupomEstacionamentoWPSAplicado() != null) ? MBFrameworkEstacionamento.getInstance(activity).getCupomEstacionamentoWPSAplicado().getIdCupom() : null, MBFrameworkEstacionamento.getInstance(activity).getPlaca(), false);
                        Analytics.registrarEvento(activity, activity.getString(R.string.mb_ga_pagar_estacionamento), activity.getString(R.string.mb_ga_escolher_opcao_nao_prosseguir_pix_pendente), null, "" + activity.ticket.numero, MBFrameworkEstacionamento.getInstance(activity).getPlaca(), (activity.ticket.promocao != null) ? "" + activity.ticket.promocao : null, paramsBuilder);
                        // alertDialog is assigned before the dialog is shown, so it already refers
                        // to this dialog when the button can be pressed.
                        activity.alertDialog.dismiss();
                    }
                });
                // Kept on the activity so the no button can dismiss it.
                activity.alertDialog = dialogBuilder.create();
                activity.alertDialog.show();
                return;
            }
        }
        // Reached when no receipt matches, including when the list is empty.
        activity.continuePayment(activity, ticketNumber);
    }

    @Override
    public void conexaoRetornouComErro(final ApiRequest taskResult) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // On error the flow continues as if nothing were pending.
        activity.continuePayment(activity, ticketNumber);
    }
}
