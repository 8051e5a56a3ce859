/*
 * Fills in the ticket form's hooks. consultTicket checks the number, shows a cancellable progress
 * dialog and starts the query task with this fragment as its listener. The two response callbacks
 * close the dialog and then open payment or explain the failure. consultTask and progressDialog
 * are shared by these steps and by onDestroy, which cancels a query still held.
 */
package app.parking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import analytics.Analytics;

import app.api.ApiRequest;
import app.api.ResponseListener;

import barcode.BarcodeResult;

import br.com.ralratro.frameworkestacionamento.ExtratoWPSActivity;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import modelo.TicketEstacionamento;

import parking.CardPreferences;

import tasks.ConsultaTicketWpsTask;

/**
 * WPS ticket lookup: a typed or scanned number is priced by the garage's gateway, and the ticket
 * found opens the payment screen.
 */
public class WpsFragment extends ParkingTicketFragment implements ResponseListener {

    /**
     * Set in setupViews and read by every later step, so nothing may use it before the view
     * exists.
     */
    public EditText ticketField;
    /**
     * Replaced on each query; only the latest one is cancelled by the dialog or onDestroy.
     */
    public ConsultaTicketWpsTask consultTask;
    public ProgressDialog progressDialog;

    @Override
    public final void setupViews() {
        ticketField = requireView().findViewById(R.id.estacionamento_numero_ticket);
        // limitLength is given 20, the same bound as the at most 20 digits onScanResult accepts.
        CardPreferences.limitLength(ticketField, 20);
        requireView().findViewById(R.id.estacionamento_scanner_ticket).setOnClickListener(v -> abrirLeitorCodigo());
        requireView().findViewById(R.id.estacionamento_consultar_ticket).setOnClickListener(v -> consultTicket());
    }

    @Override
    public final void updatePoweredByImage() {
        ImageView poweredByView = requireView().findViewById(R.id.poweredbyView);
        if (MBFrameworkEstacionamento.getInstance(requireContext()).deveEsconderPoweredBy()) {
            poweredByView.setVisibility(View.GONE);
        } else {
            poweredByView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.mb_ico_estacionamento_powered_wps));
        }
    }

    public final void consultTicket() {
        // Trimmed so blanks alone count as empty; "  123 " is sent as "123".
        String numero = ticketField.getText().toString().trim();
        if (numero.isEmpty()) {
            showMessage(getString(R.string.numero_ticket_incorreto_wps));
            return;
        }
        progressDialog = new ProgressDialog(requireContext(), R.style.MBAlertDialog);
        progressDialog.setMessage(getString(R.string.mb_consultando));
        progressDialog.setIndeterminate(true);
        // Back or an outside touch cancels the dialog, and its listener then cancels the task.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(dialog -> {
            if (consultTask != null) {
                consultTask.cancel();
            }
        });
        progressDialog.show();
        // Passing this makes the task answer through the two callbacks below.
        consultTask = new ConsultaTicketWpsTask(requireContext(), this, numero);
        consultTask.executar();
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        // progressDialog is created in consultTicket before the task that calls back here;
        // isShowing skips a dialog the user already cancelled.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent(requireContext(), PagarTicketWPSActivity.class);
        // The result must be a TicketEstacionamento; the field is cleared only after the payment
        // screen is started.
        intent.putExtra("ticket", (TicketEstacionamento) request.getResult());
        startActivity(intent);
        ticketField.setText("");
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String mensagem = getString(R.string.mb_erro_conexao_consultar_ticket);
        // Code -404 always gets the not-found text, even when the error carries its own message;
        // otherwise the error's message is used, else the generic text.
        if (request.error.codigo == -404) {
            mensagem = getString(R.string.mb_erro_conexao_ticket_nao_encontrado);
        } else if (!request.error.getMensagem().isEmpty()) {
            mensagem = request.error.getMensagem();
        }
        showMessage(mensagem);
    }

    @Override
    public final void onScanResult(BarcodeResult result) {
        String numero = result.rawValue;
        // A null or empty read does nothing and shows no message.
        if (numero != null && !numero.isEmpty()) {
            // Only 1 to 20 digits pass, e.g. "0012345" is queried at once, while "AB12" or a
            // 21-digit code shows the scan error.
            if (numero.matches("\\d{1,20}")) {
                ticketField.setText(numero);
                consultTicket();
            } else {
                showMessage(getString(R.string.mb_erro_ao_escanear_ticket));
            }
        }
    }

    @Override
    public final String getIdentificadorCartao() {
        // Keyed by the framework instance's client code, so each client keeps its own saved card.
        return CardPreferences.getWpsMaskedCard(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
    }

    @Override
    public final void clearSavedCard() {
        CardPreferences.clearWpsCard(requireContext(), MBFrameworkEstacionamento.getInstance(requireContext()).getCodigoCliente());
        // Rebuilds the menu so onPrepareOptionsMenu hides the delete item now that the card is
        // gone.
        requireActivity().invalidateOptionsMenu();
        showMessage(getString(R.string.mb_dados_cartao_apagados_sucesso));
    }

    @Override
    public final void irParaExtrato() {
        Intent intent = new Intent(requireContext(), ExtratoWPSActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a statement screen already in the back stack instead of
        // stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.trackScreen(requireContext(), getString(R.string.mb_ga_estacionamento), getString(R.string.mb_fb_sw_estacionamento), null, null);
    }

    @Override
    public final void onDestroy() {
        if (consultTask != null) {
            // Cancels a query still held when the fragment goes away; the null marks that no task
            // is held.
            consultTask.cancel();
            consultTask = null;
        }
        super.onDestroy();
    }
}
