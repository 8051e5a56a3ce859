/*
 * Lets the user look up a parking ticket by a typed or scanned number and, when the lookup
 * succeeds, opens the payment screen for it. consultarTicket checks the input, shows a cancellable
 * progress dialog, logs an analytics event and starts a StayRequest that answers through this
 * fragment's two ResponseListener callbacks. The success callback hands the returned StayInfo to
 * PagarTicketLinkcActivity. The error callback picks a message from the error code and reports it
 * to analytics, to the LinkcListener and to a TrackingTask. consultaTask and consultaDialog are
 * shared by the request start, both callbacks and onDestroy, which cancels the request and clears
 * consultaTask.
 */
package app.parking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.api.StayRequest;
import app.model.StayInfo;

import barcode.BarcodeResult;

import br.com.ralratro.frameworkestacionamento.ExtratoLinkcActivity;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.PagarTicketLinkcActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import consulta.TrackingTask;

import helpers.EstacionamentoUtils;

import analytics.Analytics;

import parking.CardPreferences;
import parking.EventParamsBuilder;
import parking.LinkcListener;

import listeners.OnScannerClick;

/**
 * Besides the lookup, it fills supertype hooks for the scanner button, the powered-by image, the
 * saved card and the statement screen.
 */
public class ConsultaTicketLinkcFragment extends ParkingTicketFragment implements ResponseListener {

    /**
     * The length filter set in setupViews caps input at 13 characters, and consultarTicket rejects
     * anything shorter than 8.
     */
    public EditText numeroTicket;
    /**
     * Replaced on every lookup and set to null in onDestroy; both callbacks create a TrackingTask
     * only while it is non-null.
     */
    public StayRequest consultaTask;
    /**
     * A new dialog is created by each consultarTicket call before the request starts, which is why
     * the callbacks can call isShowing without a null check.
     */
    public ProgressDialog consultaDialog;

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest resposta) {

        // The dialog may already be gone if the user cancelled it with back, so it is dismissed
        // only while still showing.
        if (consultaDialog.isShowing()) {
            consultaDialog.dismiss();
        }

        // The result is cast to StayInfo, so a StayRequest's success result must be that type.
        StayInfo ticket = ((StayInfo) resposta.getResult());

        // The true flag marks a successful lookup; the error callback passes false for the same
        // helper.
        EventParamsBuilder parameters = EstacionamentoUtils.criarParamsTicket(requireContext(), R.string.mb_fb_cat_estacionamento, true, ticket.ticket);
        Analytics.registrarEvento(requireContext(), getString(R.string.mb_ga_estacionamento), getString(R.string.mb_ga_sucesso_ao_consultar_ticket), null, "" + ticket.ticket, parameters);

        // The lookup is registered through TrackingTask only when a non-empty tracking id is
        // configured.
        if (consultaTask != null) {
            if (MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId() != null &&
                    MBFrameworkEstacionamento.getInstance(requireContext()).getTrackingId().isEmpty() == false) {

                final TrackingTask registroConsulta = new TrackingTask(requireContext(), resposta, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), ticket.ticket);
                registroConsulta.executar();
            }
        }

        // The whole StayInfo travels to the payment screen as the "ticketLinkc" extra; no second
        // lookup happens there.
        Intent intent = new Intent(requireContext(), PagarTicketLinkcActivity.class);
        intent.putExtra("ticketLinkc", ticket);
        startActivity(intent);

        // Clearing the field after starting the payment screen means the user comes back to an
        // empty input.
        numeroTicket.setText("");
    }

    @Override
    public final void conexaoRetornouComErro(final ApiRequest resposta) {

        if (consultaDialog.isShowing()) {
            consultaDialog.dismiss();
        }

        // Only StayRequest failures are reported; for any other ApiRequest this callback just
        // dismisses the dialog.
        boolean registrarLogErro = resposta instanceof StayRequest;

        if (registrarLogErro) {

            String msgErro = getString(R.string.mb_erro_conexao_consultar_ticket);

            String categoria = getString(R.string.mb_ga_erro_ao_consultar_ticket);
            // The ticket number is read back from the input field, not from the failed response.
            String ticket = "" + numeroTicket.getText().toString();

            // An empty server message keeps the generic text. Otherwise -404 gives the not-found
            // text, -401 keeps the generic one, and any other code shows the server's own text;
            // for example code -500 with message "X" shows "X".
            if (resposta.error.getMensagem().equalsIgnoreCase("") == false) {

                if(resposta.error.codigo == -404) {
                    msgErro = getString(R.string.mb_erro_conexao_ticket_nao_encontrado);
                }
                else if(resposta.error.codigo == -401) {
                    msgErro = getString(R.string.mb_erro_conexao_consultar_ticket);
                }
                else {
                    msgErro = resposta.error.getMensagem();
                }
            }

            int categoriaFirebase = R.string.mb_fb_cat_estacionamento;
            EventParamsBuilder eventParamsBuilder = EstacionamentoUtils.criarParamsTicket(requireContext(), categoriaFirebase, false, ticket);
            Bundle parameterMap = eventParamsBuilder.params;
            // Adds the text shown to the user to the event bundle, while the raw server message is
            // sent separately as the event label.
            parameterMap.putString("mensagem", msgErro);
            Analytics.registrarEvento(requireContext(), getString(R.string.mb_ga_estacionamento), categoria, resposta.error.getMensagem(), "" + ticket, eventParamsBuilder);

            if (MBFrameworkEstacionamento.getInstance(requireContext()).getLinkcListener() != null) {
                LinkcListener linkcListener = MBFrameworkEstacionamento.getInstance(requireContext()).getLinkcListener();
                linkcListener.notificarErro();
            }

            // Unlike the success path, no tracking-id check is made here; the entry is marked as
            // an error and carries the message that was shown.
            if (consultaTask != null) {

                final TrackingTask registroConsulta = new TrackingTask(requireContext(), resposta, "consulta_ticket", MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente(), ticket);
                registroConsulta.erro = true;
                registroConsulta.mensagemErro = msgErro;
                registroConsulta.executar();

            }

            // The user sees the message only after analytics, the listener and tracking have been
            // told.
            showMessage(msgErro);

        }
    }

    @Override
    public final void setupViews() {

        numeroTicket = requireView().findViewById(R.id.estacionamento_numero_ticket);
        // 13 is also the upper bound the scanner path accepts in onScanResult.
        numeroTicket.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13)});
        View scannerButton = requireView().findViewById(R.id.estacionamento_scanner_ticket);

        scannerButton.setOnClickListener(new OnScannerClick(2, this));

        Button consultarTicket = requireView().findViewById(R.id.estacionamento_consultar_ticket);
        // The button goes through the same validation as a scanned value.
        consultarTicket.setOnClickListener(v -> consultarTicket());
    }

    @Override
    public final void updatePoweredByImage() {
        ImageView poweredByView = requireView().findViewById(R.id.poweredbyView);
        if (MBFrameworkEstacionamento.getInstance(requireContext()).deveEsconderPoweredBy()) {
            poweredByView.setVisibility(View.GONE);
        } else {
            // This drawable comes from the integrator module's R class, not the app's.
            int imagem = br.com.ralratro.mobitsplaza.integradorestacionamento.R.drawable.mb_ico_estacionamento_powered_linkc;
            poweredByView.setImageDrawable(ContextCompat.getDrawable(requireContext(), imagem));
        }
    }

    public final void consultarTicket() {

        boolean validacoesOk = true;

        // Only the length is checked for typed input, with no digit check. For example "1234567"
        // (7 characters) is rejected, while "ABCDEFGH" passes.
        if (numeroTicket.getText().toString().length() < 8) {
            showMessage(getString(R.string.numero_ticket_incorreto_linkc));
            validacoesOk = false;
        }

        if (!validacoesOk) {
            return;
        }

        // Each call makes a fresh dialog, so the field always points at the latest lookup's
        // dialog.
        consultaDialog = new ProgressDialog(requireContext(), R.style.MBAlertDialog);
        consultaDialog.setMessage(getString(R.string.mb_consultando));
        consultaDialog.setIndeterminate(true);
        // Being cancellable lets back dismiss the wait, and the listener below then cancels the
        // request.
        consultaDialog.setCancelable(true);
        consultaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (consultaDialog.isShowing()) {
                    consultaDialog.dismiss();
                }

                if (consultaTask != null) {
                    // consultaTask keeps its reference after cancel, so a result that still
                    // arrives would still reach the TrackingTask step.
                    consultaTask.cancel(true);
                }
            }
        });

        consultaDialog.show();

        //rastrear consulta de ticket
        EventParamsBuilder parameters = EstacionamentoUtils.criarParamsConsulta(requireContext(), numeroTicket.getText().toString());
        Analytics.registrarEvento(requireContext(), getString(R.string.mb_ga_estacionamento), getString(R.string.mb_ga_consultar_ticket), null, "" + numeroTicket.getText().toString(), parameters);

        // The request gets the Application rather than the fragment's context, and this fragment
        // as its listener.
        consultaTask = new StayRequest(this, requireActivity().getApplication(), numeroTicket.getText().toString());
        consultaTask.executar();
    }

    @Override
    public final void onScanResult(BarcodeResult resultado) {
        String valor = resultado.rawValue;

        if (valor != null && !valor.isEmpty()) {
            // A scan is accepted only if it is 8 to 13 digits. "123456789" fills the field and
            // starts a lookup, while "ABC12345" or a 14-digit value shows the scan error. A null
            // or empty value is ignored with no message.
            boolean isNumerico = valor.length() >= 8 && valor.length() <= 13 && valor.matches("\\d+");
            if (isNumerico) {
                numeroTicket.setText(valor);
                consultarTicket();
            } else {
                showMessage(getString(R.string.mb_erro_ao_escanear_ticket));
            }
        }
    }


    @Override
    public final String getIdentificadorCartao() {
        // The masked card is stored per client code from MBFrameworkEstacionamento.
        return CardPreferences.getLinkedMaskedCard(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
    }

    @Override
    public final void clearSavedCard() {
        // Clears the card for the current client code. The options menu is then rebuilt so it no
        // longer reflects a saved card.
        CardPreferences.clearLinkedCard(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());

        // exibe mensagem de sucesso para o usuário
        requireActivity().invalidateOptionsMenu();
        showMessage(getString(R.string.mb_dados_cartao_apagados_sucesso));

        //evento - apagar cartao salvo
        EventParamsBuilder parameters = EstacionamentoUtils.criarParamsCartao(requireContext(), R.string.mb_fb_item_tipo_cartao_de_credito);
        Analytics.trackEventWithParams(requireContext(), getString(R.string.mb_ga_estacionamento), getString(R.string.mb_ga_cartao_credito_estacionamento_apagado), parameters);
    }

    @Override
    public final void irParaExtrato() {
        Intent intent = new Intent(requireContext(), ExtratoLinkcActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an ExtratoLinkcActivity already in the task is brought
        // forward with the activities above it cleared, instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Nulling consultaTask also makes a late result skip the TrackingTask step, since both
     * callbacks check it.
     */
    @Override
    public final void onDestroy() {

        if (consultaTask != null) {
            consultaTask.cancel(true);
            consultaTask = null;
        }
        // The dialog is null when no lookup was ever started, hence the null check.
        if (consultaDialog != null && consultaDialog.isShowing()) {
            consultaDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // registra evento na tela
        Context contexto = requireContext();
        String categoria = getString(R.string.mb_ga_estacionamento);
        String tela = getString(R.string.mb_fb_sw_estacionamento);
        // No ticket or plate is known on this screen, so the screen event carries nulls for both.
        String ticketNumero = null;
        String placa = null;

        Analytics.trackScreen(contexto, categoria, tela, ticketNumero, placa);
    }


}
