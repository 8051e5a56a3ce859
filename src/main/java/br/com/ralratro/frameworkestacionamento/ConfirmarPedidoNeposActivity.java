/*
 * Waits for a card payment of a parking ticket to be confirmed. onCreate shows the ticket number,
 * the entry time and the amount still due, then calls iniciarVerificacao. Without an integration
 * id, a ConsultaTask finds the transaction, rejects it if it is ten minutes old or more, and
 * stores its id. A two-second CountDownTimer then fires VerificacaoTask until a status 6 receipt
 * arrives, a listed error code ends it, or the tick counter reaches 300. A status 6 receipt is
 * checked against saved receipts, saved, reported to the Nepos listener, analytics and
 * TrackingTask, and shown in ReciboNeposActivity. The activity is ResponseListener for both tasks;
 * the dialog field tracks the open dialog, and the timer is cancelled on pause, destroy and final
 * outcomes.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.parking.BaseActivity;

import util.DateFormatter;

import modelos.ReciboNepos;
import modelos.TicketNepos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import parking.EventParamsBuilder;
import parking.ReceiptHistory;

import helpers.EstacionamentoUtils;

import tarefas.ConsultaTask;
import consulta.TrackingTask;
import app.api.ResponseListener;
import app.api.ApiRequest;
import tarefas.VerificacaoTask;

import analytics.Analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ConfirmarPedidoNeposActivity extends BaseActivity implements ResponseListener {

    public TicketNepos ticket;
    /**
     * A null or empty id means the transaction has not been found yet. It comes from the intent or
     * the query response, and it switches iniciarVerificacao from querying to timed verification.
     */
    public String identificacaoIntegracao;
    /**
     * Result of the latest VerificacaoTask; it stays null until one answers.
     */
    public ReciboNepos recibo;

    public CountDownTimer pollingTimer;
    /**
     * Counts timer ticks over the whole screen's life; nothing in this class resets it, so the 300
     * limit covers every cycle together.
     */
    public int tentativas;
    public ConsultaTask consultaTask;
    public VerificacaoTask verificacaoTask;

    public TextView numeroTicket;
    public TextView entradaTicket;
    public TextView tarifaTicket;
    public ImageView poweredBy;

    /**
     * The last dialog created, either the exit confirmation or an error; onResume and the receipt
     * step check it before acting.
     */
    public AlertDialog dialog;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_confirmar_pagamento_estacionamento_nepos);
        definirTituloActionBar(R.string.mb_actionbar_pagamento);

        final LinearLayout loading = findViewById(R.id.mb_aguardando_pagamento);

        numeroTicket = findViewById(R.id.pagamento_numero_ticket);
        entradaTicket = findViewById(R.id.pagamento_entrada_ticket);
        tarifaTicket = findViewById(R.id.pagamento_tarifa_ticket);
        poweredBy = findViewById(R.id.poweredbyView);
        if(MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
            poweredBy.setVisibility(View.GONE);
        }

        if (getIntent() != null) {
            ticket = getIntent().getExtras().getParcelable("ticketNepos");
            identificacaoIntegracao = getIntent().getStringExtra("identificacao_integracao");

            //seta os labels na view
            numeroTicket.setText(ticket.numeroTicket);
            try {
                entradaTicket.setText(EstacionamentoUtils.formatarDataTexto(ticket.dataEntrada));
            } catch (ParseException ignored) {
                entradaTicket.setText(""); //Caso não seja possível formatar a data, deixe sem nada
            }
            // The amount due is total minus already paid: total 12.50 with 2.50 paid shows 10.0,
            // formatted.
            double valorDouble = ticket.valorTotal - ticket.valorPago;
            String valor = DateFormatter.formatarValor(valorDouble);
            tarifaTicket.setText(valor);

            iniciarVerificacao();

        }
    }

    /**
     * With no integration id, this fires one query, unless one was already sent (onCreate and
     * onResume both call this). With an id, it restarts the countdown. It is called from onCreate,
     * onResume, the exit dialog, the query response and each countdown finish.
     */
    public final void iniciarVerificacao() {
        if (identificacaoIntegracao != null && !identificacaoIntegracao.isEmpty()) {
            agendarVerificacao();
        } else if (consultaTask == null) {
            consultaTask = new ConsultaTask(this, this, ticket.numeroTicket);
            consultaTask.executar();
        }
    }

    /**
     * The next step in two seconds, within the five-minute limit: a verification once the id is
     * known, else the transaction query again.
     */
    public final void agendarVerificacao() {
        // One timer is created and reused. An existing one is cancelled before starting again, so
        // two countdowns never run at once.
        if (pollingTimer == null) {
            //Verificação de 2 em 2 segundos
            pollingTimer = new CountDownTimer(2 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // A 2000 ms countdown ticking every 1000 ms usually ticks about twice per
                    // cycle, so 300 ticks is roughly 150 cycles of two seconds.
                    tentativas++;
                }

                public void onFinish() {
                    // A verification starts only once the previous one has answered, so onDestroy
                    // cancels the only one running; then the next cycle is scheduled.
                    if (identificacaoIntegracao != null && !identificacaoIntegracao.isEmpty()
                            && (verificacaoTask == null || verificacaoTask.getStatus() == AsyncTask.Status.FINISHED)) {
                        verificacaoTask = new VerificacaoTask(ConfirmarPedidoNeposActivity.this, ConfirmarPedidoNeposActivity.this, identificacaoIntegracao);
                        verificacaoTask.executar();
                    }
                    // Every finish schedules the next cycle, so the loop lasts until cancelled or
                    // the limit is hit. Without an id this sends a new query only after
                    // consultaTask has been cleared.
                    iniciarVerificacao();
                }

            };
        } else {
            pollingTimer.cancel();
        }
        // Limitador de 5 minutos (nem sempre o tempo e exato por conta do processamento)
        if (tentativas < 300) {
            pollingTimer.start();
        } else {
            // At the limit the timer is not restarted; the error dialog's OK closes the screen.
            mostrarErro(getString(R.string.mb_erro_ao_verificar_pagamento));

        }
    }

    /**
     * Reports the outcome back through TrackingTask and does nothing when the task is null.
     * On error, it sends the raw response body of the failed task.
     */
    public final void enviarPagamento(ApiRequest pagamentoTask, boolean erro, String mensagem, String codigoCliente) {
        //Enviar confirmação do pagamento, com ou sem erro
        final ReciboNepos recibo = this.recibo;
        if (pagamentoTask != null) {
            // The tracking event is "pagamento_ticket", with the receipt's ticket number or null
            // when no verification has answered, as on the query's error path.
            TrackingTask enviarPagamentoTask = new TrackingTask(this, pagamentoTask, "pagamento_ticket", codigoCliente, recibo != null ? recibo.numeroTicket : null);
            if (erro) {
                enviarPagamentoTask.erro = true;
                enviarPagamentoTask.mensagemErro = null;
                enviarPagamentoTask.corpoResposta = pagamentoTask.getResponseBody();
            }
            enviarPagamentoTask.executar();
        }
    }

    public final void mostrarErro(String mensagem) {
        // Only one dialog is shown at a time: the error takes the place of the exit confirmation
        // or of an earlier error.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.mb_erro);
        builder.setMessage(mensagem);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.mb_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog cannot be cancelled, so OK is its only exit, and it closes the
                // screen.
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Pede confirmação ao usuário antes de sair da tela.
     */
    public final void confirmarSaida() {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.mb_titulo_atencao);
        builder.setMessage(R.string.mb_mensagem_voltar_de_pedido);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.mb_sim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaving from here returns RESULT_OK to the caller even though no payment was
                // confirmed on this screen.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        builder.setNegativeButton(R.string.mb_nao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing to stay resumes the polling the open dialog kept onResume from
                // restarting.
                iniciarVerificacao();
            }
        });
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                iniciarVerificacao();
            }
        };
        builder.setOnCancelListener(cancelListener);

        dialog = builder.create();
        dialog.show();

    }

    /**
     * Para botao do header nativo/superior
     */
    @Override
    public final boolean aoVoltar() {
        confirmarSaida();
        return false;
    }

    /**
     * Para botao voltar do sistema
     */
    @Override
    public final void onBackPressed() {
        // super is not called, so system back never closes the screen directly; only the dialog's
        // "yes" does.
        confirmarSaida();
    }

    @Override
    public final void onDestroy() {
        // Cancels both tasks and the timer before the activity is torn down, so polling stops with
        // the screen.
        if (verificacaoTask != null) {
            verificacaoTask.cancel(true);
            verificacaoTask = null;
        }
        if (consultaTask != null) {
            consultaTask.cancel(true);
            consultaTask = null;
        }
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Polling stops while the screen is hidden; a task already sent is not cancelled here.
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // String concatenation turns a missing receipt into the text "null" for the event
        // description.
        final String eventDescription = "" + (recibo != null ? recibo.numeroTicket : null);
        Analytics.trackScreen(this, getString(R.string.mb_ga_aguardando_pagamento), getString(R.string.mb_fb_sw_aguardando_pagamento), eventDescription, null);
        // With a dialog open (an error or the exit confirmation) nothing restarts; the exit
        // confirmation's "no" restarts the polling itself.
        if (dialog == null || !dialog.isShowing()) {
            iniciarVerificacao();
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest pagamentoTask) {
        if (pagamentoTask instanceof ConsultaTask) {
            // The query result is cast to ReciboNepos; its date must match
            // "yyyy-MM-dd'T'HH:mm:ss", read in the device's time zone.
            final ReciboNepos reciboNepos = (ReciboNepos) pagamentoTask.getResult();
            final String resultadoData = reciboNepos.dataTransacao;
            SimpleDateFormat simpleDateFormat;
            Date dataSolicitacao;
            Date dezMinutosAtras;
            boolean transacaoNaoEhAntigaHaDezMinutos = false;
            try {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                dataSolicitacao = simpleDateFormat.parse(resultadoData);
                dezMinutosAtras = new Date(System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES));
                // The transaction must be after now minus ten minutes: one at 12:05 checked at
                // 12:12 passes (after 12:02), but checked at 12:20 it fails. A parse failure
                // leaves the flag false, so the transaction counts as old.
                transacaoNaoEhAntigaHaDezMinutos = dataSolicitacao.after(dezMinutosAtras);
            } catch (ParseException erro) {
                erro.printStackTrace();
            }

            //Verificar se a transação ocorreu nos últimos 10 minutos
            if (!transacaoNaoEhAntigaHaDezMinutos) {
                //Não iniciar pagamento. Transação antiga
                if (pollingTimer != null) {
                    // An old or unreadable transaction ends the flow: the timer stops, the failure
                    // is reported to the listener, analytics and tracking, and the error dialog
                    // closes the screen.
                    pollingTimer.cancel();
                }
                if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                    MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoRealizarPagamentoNepos(ticket.numeroTicket, getString(R.string.mb_erro_ao_verificar_pagamento), null);
                }
                EventParamsBuilder eventParamsBuilder = EstacionamentoUtils.criarEventParams(this, false, ticket.numeroTicket);
                final String eventCategory = getString(R.string.mb_ga_pagar_estacionamento);
                final String eventDescription = "" + ticket.numeroTicket;
                Analytics.registrarEvento(this, eventCategory, getString(R.string.mb_ga_erro_ao_pagar), null, eventDescription, eventParamsBuilder);
                enviarPagamento(pagamentoTask, true, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
                setResult(RESULT_CANCELED);
                mostrarErro(getString(R.string.mb_erro_ao_verificar_pagamento));
            } else {
                final ConsultaTask consultaTask = (ConsultaTask) pagamentoTask;
                // The stored id moves iniciarVerificacao to the timer path; consultaTask stays
                // set, so no further query is sent.
                identificacaoIntegracao = consultaTask.getIdentificacaoIntegracao();
                iniciarVerificacao();
            }
        } else if (pagamentoTask instanceof VerificacaoTask) {
            //Resposta da verificação do pagamento (status)
            recibo = (ReciboNepos) pagamentoTask.getResult();
            // Only status 6 is acted on; any other status leaves the running cycle to verify
            // again.
            if (recibo.status == 6) {
                if (pollingTimer != null) {
                    pollingTimer.cancel();
                }
                /* Verificar se o recibo já foi salvo*/
                String codigoCliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
                String idEstacionamento = MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getIdEstacionamento();
                String dataHora = recibo.dataTransacao;
                String identificacaoIntegracao = recibo.identificacaoIntegracao;
                String valorPago = recibo.valorPago;
                // Without the paid amount nothing is reported. If only the id or the date is
                // missing, the duplicate check and saving are skipped but success is still reported.
                boolean validarRecibo = valorPago != null && !valorPago.isEmpty();
                if (identificacaoIntegracao != null && !identificacaoIntegracao.isEmpty()
                    && dataHora != null && !dataHora.isEmpty()
                    && valorPago != null && !valorPago.isEmpty()) {
                    // Saved receipts are copied into a set; a match on the integration id marks
                    // this one as already handled, so saving and success reporting are skipped.
                    for (ReciboNepos reciboNepos : new HashSet<>(ReceiptHistory.loadRecentReceipts(1800, this, codigoCliente, idEstacionamento))) {
                        final String idTransacaoSalvo = reciboNepos.identificacaoIntegracao;
                        if (idTransacaoSalvo.equals(identificacaoIntegracao)) {
                            validarRecibo = false;
                            break;
                        }
                    }
                    if (validarRecibo) {
                        // The preferences file name joins the client code and the parking id, so
                        // each pair keeps its own list; the handle is stored in ReceiptHistory's
                        // static field.
                        ReceiptHistory.recibosPreferences = this.getSharedPreferences("recibos_salvos_nepos" + codigoCliente + idEstacionamento, MODE_PRIVATE);
                        try {
                            JSONArray jsonArray = new JSONArray();
                            if (ReceiptHistory.recibosPreferences.contains("recibo_nepos")) {
                                jsonArray = new JSONArray(ReceiptHistory.recibosPreferences.getString("recibo_nepos", ""));
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("dataTransacao", dataHora);
                            jsonObject.put("identificacaoIntegracao", identificacaoIntegracao);
                            jsonObject.put("valorPago", valorPago);
                            // Each receipt is appended as a JSON string, not as a nested object,
                            // so the array holds serialized objects.
                            jsonArray.put(jsonObject.toString());
                            SharedPreferences.Editor editor = ReceiptHistory.recibosPreferences.edit();
                            editor.putString("recibo_nepos", jsonArray.toString());
                            // commit writes synchronously, and its result decides whether success
                            // is reported: a failed write skips the listener, analytics and
                            // tracking.
                            validarRecibo = editor.commit();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            validarRecibo = false;
                        }
                    }
                }

                if (validarRecibo) {
                    if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                        // valorPago is parsed as a float and rounded to cents: "12.5" becomes
                        // 1250. Text that is not a number throws NumberFormatException.
                        MBFrameworkEstacionamento.getInstance(this).getNeposListener().sucessoAoRealizarPagamentoNepos(
                            recibo.numeroTicket,
                            recibo.identificacaoIntegracao,
                            Math.round(Float.parseFloat(recibo.valorPago) * 100),
                            recibo.placa,
                            recibo.dataTransacao,
                            recibo.bandeira,
                            recibo.ultimosDigitos,
                            recibo.codigoAutorizacao);
                    }
                    EventParamsBuilder eventParamsBuilder = EstacionamentoUtils.criarEventParams(this, true, recibo.numeroTicket);
                    final String eventCategory = getString(R.string.mb_ga_pagar_estacionamento);
                    final String eventDescription = "" + recibo.numeroTicket;
                    Analytics.registrarEvento(this, eventCategory, getString(R.string.mb_ga_pagamento_realizado_com_sucesso), null, eventDescription, eventParamsBuilder);
                    enviarPagamento(pagamentoTask, false, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
                }
                // The receipt screen opens whether or not success was reported, unless a dialog is
                // open; in that case the activity stays with the timer already cancelled.
                if (dialog == null || !dialog.isShowing()) {
                    final Intent neposReceiptIntent = new Intent(this, ReciboNeposActivity.class);
                    neposReceiptIntent.putExtra("recibo_nepos", recibo);
                    neposReceiptIntent.putExtra("comprovante", true);
                    startActivity(neposReceiptIntent);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest pagamentoTask) {
        // A failed query is asked again on the next two-second cycle, within the same limit.
        if (pagamentoTask instanceof ConsultaTask) {
            consultaTask = null;
            agendarVerificacao();
        } else {
            // Only codes 11, 12, 4, 7 and 9 end the payment; any other code is ignored and the
            // timer goes on verifying.
            final int erro = pagamentoTask.error.getCodigo();
            switch (erro) {
                case 11:
                case 12:
                case 4:
                case 7:
                case 9:
                    if (pollingTimer != null) {
                        pollingTimer.cancel();
                    }
                    String mensagem;
                    switch (pagamentoTask.error.getCodigo()) {
                        case 4:
                            // Codes 4, 7 and 9 put a specific reason into the mb_erro_transacao
                            // text; 11 and 12 fall to the generic connection message.
                            mensagem = getString(R.string.mb_erro_transacao, getString(R.string.mb_erro_transacao_expirada));
                            break;
                        case 7:
                            mensagem = getString(R.string.mb_erro_transacao, getString(R.string.mb_erro_transacao_negada));
                            break;
                        case 9:
                            mensagem = getString(R.string.mb_erro_transacao, getString(R.string.mb_erro_transacao_cancelada));
                            break;
                        default:
                            mensagem = getString(R.string.mb_erro_conexao_pagar_ticket);
                            break;
                    }
                    if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                        // The listener gets the code as text, for example "7".
                        MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoRealizarPagamentoNepos(ticket.numeroTicket, mensagem, String.valueOf(pagamentoTask.error.getCodigo()));
                    }
                    EventParamsBuilder eventParamsBuilder = EstacionamentoUtils.criarEventParams(this, false, ticket.numeroTicket);
                    final String eventCategory = getString(R.string.mb_ga_pagar_estacionamento);
                    final String eventDescription = "" + ticket.numeroTicket;
                    Analytics.registrarEvento(this, eventCategory, getString(R.string.mb_ga_erro_ao_pagar), null, eventDescription, eventParamsBuilder);
                    // Tracking receives the failed task's raw response body.
                    enviarPagamento(pagamentoTask, true, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
                    setResult(RESULT_CANCELED);
                    mostrarErro(mensagem);
            }
        }
    }
}
