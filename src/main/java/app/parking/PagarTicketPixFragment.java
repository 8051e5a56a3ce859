/*
 * Shows a Pix payment for a parking ticket taken from the "transacao_pix" argument, fills the
 * amount view, and asks the server for the payment state about every five seconds. Each firing of
 * a single CountDownTimer starts a PagamentoPixTask for the transaction's identificador and
 * re-arms the timer. The results come back to this fragment's callbacks. A cancelled payment
 * notifies the WPS listener, clears the applied coupon and ends the activity with RESULT_CANCELED
 * after a modal alert. A synced payment notifies the listener, logs analytics, clears the coupon,
 * opens ReciboWPSActivity and ends with RESULT_OK. Polling starts in onCreateView and onResume and
 * stops in onPause and onDestroy. While the host PagarTicketPixWPSActivity shows its
 * alertaContinuarRastreio dialog, every result is ignored.
 */
package app.parking;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.api.ApiRequest;
import app.api.ResponseListener;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.PagarTicketPixWPSActivity;
import br.com.ralratro.frameworkestacionamento.ReciboWPSActivity;
import br.com.ralratro.frameworkestacionamento.componente.ControleValorAPagarView;
import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import conexao.PagamentoPixTask;

import model.TransacaoPix;

import modelo.ReciboPix;
import modelo.TicketEstacionamento;

import helpers.EstacionamentoUtils;

import analytics.Analytics;

import parking.EventParamsBuilder;

import java.util.ArrayList;

/**
 * Shows the Pix code for a parking ticket and polls the payment status until the server reports
 * CANCELLED or PAID_AND_SYNC. Poll results arrive through the ResponseListener callbacks.
 */
public class PagarTicketPixFragment extends Fragment implements ResponseListener {

    /**
     * Set only from transacaoPix.ticket in onCreateView. When the argument or its ticket is
     * missing, this and the view fields stay null and polling never starts.
     */
    public TicketEstacionamento ticket;
    public ImageView iconePix;
    public ProgressBar progressoPagamento;
    public TextView statusPagamento;
    public TextView detalheStatus;
    public EditText codigoPix;
    public ControleValorAPagarView valorAPagarView;
    public TransacaoPix transacaoPix;

    /**
     * One timer is reused for every poll; it is created on the first iniciarPollingPix call.
     */
    public CountDownTimer timer;
    /**
     * Replaced on each poll, so onDestroy can cancel only the most recent request.
     */
    public PagamentoPixTask pixTask;
    public ImageView poweredByView;
    /**
     * Read from the arguments and passed to the amount view so it can reflect a discount that
     * failed to apply.
     */
    public boolean erroAoAplicarDesconto;

    /**
     * Fragments are recreated by the framework through this no-argument constructor, so all input
     * comes from the arguments bundle.
     */
    public PagarTicketPixFragment() {
    }

    /**
     * Starts the wait for the next poll. An existing timer is cancelled before start, so calling
     * this twice (onCreateView, then onResume) restarts the wait instead of running two
     * countdowns. For example, created at 0 s and restarted at 0.2 s, the first poll fires near
     * 5.2 s.
     */
    public final void iniciarPollingPix() {

        if (timer == null) {
            // 5000 ms total with ticks every 1000 ms. The ticks do nothing, so only onFinish
            // matters, giving one poll per five seconds.
            timer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {

                    // Polls by the transaction identifier and client code, with this fragment as
                    // the listener for the result.
                    pixTask = new PagamentoPixTask(requireContext(), PagarTicketPixFragment.this, MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), transacaoPix.identificador);
                    pixTask.executar();

                    // The timer is re-armed before the result comes back; only a terminal status
                    // in the success callback, or pause or destroy, stops the loop.
                    iniciarPollingPix();
                }
            };

        } else {
            // Cancelling before start resets a countdown that is already running.
            timer.cancel();
        }

        timer.start();

    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest resposta) {
        boolean cancelarAtualiacao = false;

        // The dialog is looked up on the host activity only when it is a
        // PagarTicketPixWPSActivity. With any other host, results are always handled.
        if(requireActivity() instanceof PagarTicketPixWPSActivity) {
            boolean oAlertaContinuarRastreioEstaAberto = false;
            if(((PagarTicketPixWPSActivity) requireActivity()).alertaContinuarRastreio != null) {
                oAlertaContinuarRastreioEstaAberto = ((PagarTicketPixWPSActivity) requireActivity()).alertaContinuarRastreio.isShowing();
            }
            if(oAlertaContinuarRastreioEstaAberto){
                cancelarAtualiacao = true;
            }

        }

        if(cancelarAtualiacao){
            return;
        }

        // The generic text is replaced by the server's message when that is non-empty. Either way
        // the message is only logged, nothing is shown, and polling goes on because onFinish
        // already re-armed the timer.
        String msgErro = getString(R.string.mb_erro_conexao_pix);

        if (resposta.error.getMensagem().equalsIgnoreCase("") == false) {
            msgErro = resposta.error.getMensagem();

        }

        Log.e("MBFrameworkEstac", msgErro);
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest resposta) {

        MBMeioPagamento.MBTipoPagamento paymentType = MBMeioPagamento.MBTipoPagamento.MBTipoPagamentoPix;

        boolean cancelarAtualiacao = false;

        // Same guard as in the error callback: no status is applied while the alertaContinuarRastreio
        // dialog is open.
        if(requireActivity() instanceof PagarTicketPixWPSActivity) {
            boolean oAlertaContinuarRastreioEstaAberto = false;
            if(((PagarTicketPixWPSActivity) requireActivity()).alertaContinuarRastreio != null) {
                oAlertaContinuarRastreioEstaAberto = ((PagarTicketPixWPSActivity) requireActivity()).alertaContinuarRastreio.isShowing();
            }
            if(oAlertaContinuarRastreioEstaAberto){
                cancelarAtualiacao = true;
            }

        }

        if(cancelarAtualiacao){
            return;
        }

        // The result is cast to a list of ReciboPix and only the first receipt is examined. An
        // empty list changes nothing and waits for the next poll.
        ArrayList<ReciboPix> lista = (ArrayList<ReciboPix>) resposta.getResult();

        if (!lista.isEmpty()){

            ReciboPix recibo = lista.get(0);

            // Any status other than CANCELLED or PAID_AND_SYNC leaves the screen unchanged while
            // polling continues.
            if (recibo.status.equals("CANCELLED")){

                // Polling is stopped before the alert so no further results arrive behind it.
                if (timer != null){
                    timer.cancel();
                }

                //WPS - notificar o erro de pagamento
                if (MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener() != null) {

                    MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado = null;
                    cupomEstacionamentoWPSAplicado = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado();

                    // The listener receives the generic Pix error text, not a server message.
                    MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener().erroAoRealizarPagamento(this.ticket.numero, getString(R.string.mb_erro_conexao_pix),
                            cupomEstacionamentoWPSAplicado != null ? cupomEstacionamentoWPSAplicado.getIdCupom() : null,
                            MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(),
                            MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS(), paymentType);
                }

                // The coupon is cleared whether or not a WPS listener is registered.
                MBFrameworkEstacionamento.getInstance(requireContext()).setCupomEstacionamentoWPSAplicado(null);

                // OK returns the receipt and transaction to the caller with RESULT_CANCELED and
                // closes the activity.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        intent.putExtra("recibo", recibo);
                        intent.putExtra("transacao_pix", transacaoPix);

                        getActivity().setResult(Activity.RESULT_CANCELED, intent);
                        getActivity().finish();

                    }
                };

                Context context = requireContext();
                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                alerta.setTitle(R.string.mb_atencao);
                alerta.setMessage(R.string.mb_erro_conexao_pix);
                // The alert cannot be cancelled, so OK is the only way out.
                alerta.setCancelable(false);
                alerta.setPositiveButton(R.string.mb_ok, listener);
                alerta.setCancelable(false);
                alerta.show();
            }
            else if (recibo.status.equals("PAID_AND_SYNC")){

                if (timer != null){
                    timer.cancel();
                }


                if (MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener() != null) {
                    String idCupom = null;
                    if (MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null){
                        idCupom = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom();
                    }

                    // Paid amount is valorTotal minus valorDesconto; for example 1000 minus 300
                    // gives 700. The exit date is formatted or null, the promotion id is 0 when
                    // there is none, and unused arguments are null or empty.
                    MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener().sucessoAoRealizarPagamento(
                            (transacaoPix.dataSaida != null ? EstacionamentoUtils.formatarData(transacaoPix.dataSaida) : null),
                            this.ticket.numero,
                            EstacionamentoUtils.formatarData(recibo.dataPagamento),
                            ticket.valorTotal - ticket.valorDesconto,
                            ticket.minutosPermanencia,
                            null,
                            null,
                            transacaoPix.identificador,
                            "",
                            String.valueOf(ticket.tempoCobrado),
                            ticket.promocao != null ? ticket.promocao.getIdPromocao() : 0,
                            idCupom,
                            MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(),
                            MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS(),
                            paymentType
                    );
                }

                Context contextWPS = requireContext();
                String numeroTicket = this.ticket.numero;
                String idPromocaoWPS = null;
                String idCupomWPS = null;

                PromocaoEstacionamentoWPS promocao = ticket.promocao;

                if (promocao != null) {
                    idPromocaoWPS = String.valueOf(promocao.getIdPromocao());
                }

                if (MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null) {
                    idCupomWPS = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom();
                }

                String placa = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();

                // The coupon is read again here, before it is cleared below, so the analytics
                // parameters still carry it.
                EventParamsBuilder parametrosEvento = EstacionamentoUtils.criarParamsPagamento(
                        MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS(),
                        contextWPS,
                        numeroTicket,
                        idPromocaoWPS,
                        idCupomWPS,
                        placa);

                String categoria = getString(R.string.mb_ga_pagar_estacionamento);
                String acao = getString(R.string.mb_ga_pagamento_pix_realizado_com_sucesso);
                String rotulo = null;
                String ticketEvento = "" + this.ticket.numero;
                String placaVeiculo = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
                String promotionTypeEvent = null;
                if (this.ticket.promocao != null) {
                    promotionTypeEvent = "" + this.ticket.promocao;
                }

                //rastrear evento
                Context contexto = requireContext();
                // The event's promotion text is the promotion object's toString form, as in
                // CopiarCodigoPixListener.
                Analytics.registrarEvento(contexto, categoria, acao, rotulo, ticketEvento, placaVeiculo, promotionTypeEvent, parametrosEvento);

                // The coupon paid with is used up, so the next ticket does not get it.
                MBFrameworkEstacionamento.getInstance(requireContext()).setCupomEstacionamentoWPSAplicado(null);

                // Opens the receipt screen with the exit limit in epoch milliseconds (without one
                // the receipt shows the paid payment's own), then finishes this screen with RESULT_OK.
                Intent intent = new Intent(requireContext(), ReciboWPSActivity.class);

                intent.putExtra("recibo", recibo);
                intent.putExtra("sucesso", true);
                if (transacaoPix.dataSaida != null) {
                    intent.putExtra("saida_ate", transacaoPix.dataSaida.getTime() );
                }

                startActivity(intent);

                // RESULT_OK is set after the receipt starts, and finishing takes this screen off
                // the back stack.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

            }
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mb_pagar_ticket_estacionamento_pix_frag, container, false);

        // With no arguments, or no transaction or ticket in them, a bare layout is returned and
        // nothing is filled or polled.
        if (getArguments() != null) {
            transacaoPix = getArguments().getParcelable("transacao_pix");
            erroAoAplicarDesconto = getArguments().getBoolean("erroAoAplicarDesconto", false);

            if (transacaoPix == null) {
                return v;
            }

            TicketEstacionamento ticketRecebido = transacaoPix.ticket;
            if (ticketRecebido == null) {
                return v;
            }
            this.ticket = ticketRecebido;

            iconePix = v.findViewById(R.id.mb_ico_pagamento_pix);
            progressoPagamento = v.findViewById(R.id.mb_progress_pagamento_pix);
            statusPagamento = v.findViewById(R.id.status_pagamento_pix);
            detalheStatus = v.findViewById(R.id.detalhe_status_pagamento_pix);
            codigoPix = v.findViewById(R.id.pagamento_codigo_pix);
            Button copiarCodigo = v.findViewById(R.id.pagamento_botao_copiar_codigo_pix);

            // The listener keeps this fragment and reads its view fields only on click, so it
            // relies on the assignments above.
            copiarCodigo.setOnClickListener(new CopiarCodigoPixListener(this));

            valorAPagarView = v.findViewById(R.id.valor_a_pagar_view);
            poweredByView = v.findViewById(R.id.poweredbyView);

            if (MBFrameworkEstacionamento.getInstance(requireContext()).deveEsconderPoweredBy()) {
                poweredByView.setVisibility(View.GONE);
            }

            // This is the text CopiarCodigoPixListener puts on the clipboard.
            codigoPix.setText(transacaoPix.codigo);

            if (this.ticket.numero != null) {
                TextView numero = v.findViewById(R.id.pagamento_numero_ticket);
                numero.setText(ticket.numero);
            }

            if (this.ticket.dataEntrada != null) {
                TextView entrada = v.findViewById(R.id.pagamento_entrada_ticket);
                entrada.setText(EstacionamentoUtils.formatarData(this.ticket.dataEntrada));
            }

            //WPS - tratamento de valores
            //SE O VALOR MÍNIMO NÃO FOI INFORMADO NÃO ALTERAR NADA DO FLOW ATUAL
            if (MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS() > 0) {
                //TRATAR APENAS SE O CLIENTE POSSUI CUPOM OU PROMOCAO
                int valorPagar = this.ticket.valorTotal - this.ticket.valorDesconto;
                //se o desconto deixou o valor menor do que o valor mínimo precisa alterar para o valor a receber
                if (valorPagar > 0 && valorPagar < MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS() && (MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() != null || this.ticket.promocao != null)) {
                    // Taken when a coupon or promotion pushes a positive amount below the WPS
                    // minimum. For example, with a minimum of 500, a total of 1000 and a discount
                    // of 600, the amount is 400, so the values are shown without the discount. A
                    // discount of 1000 gives 0 and falls to the branch below.
                    valorAPagarView.preencherValoresSemDesconto(this.ticket, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado());

                } else {
                    // Covers an amount of zero, an amount at or above the minimum, or no coupon
                    // and no promotion.
                    valorAPagarView.preencherValores(this.ticket, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado(), this.erroAoAplicarDesconto);
                }
            } else {
                // When no minimum is set (zero or less), the values are always filled normally.
                valorAPagarView.preencherValores(this.ticket, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado(), this.erroAoAplicarDesconto);
            }

            // /WPS - tratamento de valores
            valorAPagarView.setEditavel(false);

            // Together with setEditavel(false), this keeps the amount on this screen fixed.
            valorAPagarView.botaoAplicar.setVisibility(View.GONE);

            // This is the first start; onResume, which follows, restarts the same timer.
            iniciarPollingPix();

        }

        return v;
    }

    @Override
    public final void onDestroy() {

        // Stops further polls, and cancel(true) below asks the latest request to stop.
        if (timer != null) {
            timer.cancel();
        }

        // Only the latest request is referenced, so earlier ones are not cancelled here.
        if (pixTask != null) {
            pixTask.cancel(true);
        }

        super.onDestroy();
    }


    @Override
    public final void onPause() {

        // Only the timer stops on pause; a pixTask already started is left running and may still
        // deliver a result.
        if (timer != null) {
            timer.cancel();
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The same precondition under which onCreateView loaded a ticket. It resumes screen
        // tracking and restarts the polling that onPause stopped.
        if (transacaoPix != null && transacaoPix.ticket != null) {

            // registra evento na tela
            Context context = requireContext();
            String categoria = getString(R.string.mb_ga_pagar_estacionamento_pix);
            String tela = getString(R.string.mb_fb_sw_pagar_estacionamento_pix);
            String ticketNumero = ticket.numero;
            String placa = MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();

            Analytics.trackScreen(context, categoria, tela, ticketNumero, placa);

            iniciarPollingPix();

        }

    }
}
