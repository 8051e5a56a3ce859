/*
 * Ticket lookup screen for the Nepos flow: the user types or scans a ticket number, and
 * consultTicket shows a cancelable progress dialog, logs the query and starts a TicketQueryTask
 * with this fragment as listener. The task answers through conexaoRetornouComSucesso, which opens
 * the payment screen with the returned ticket, or conexaoRetornouComErro, which picks a message,
 * notifies the framework listener and shows it. The consultTask and progressDialog fields are
 * shared by these steps and by onDestroy. Card and statement actions are keyed by the framework's
 * client code and Nepos garage id.
 */
package app.parking;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import analytics.Analytics;

import app.api.ApiRequest;
import app.api.ResponseListener;

import barcode.BarcodeResult;

import br.com.ralratro.frameworkestacionamento.ExtratoNeposActivity;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.PagarTicketNeposActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.mlkit.vision.barcode.Barcode;

import consulta.TrackingTask;

import helpers.EstacionamentoUtils;

import modelos.TicketNepos;

import parking.CardPreferences;
import parking.EventParamsBuilder;

import tasks.TicketQueryTask;

public class TicketQueryFragment extends ParkingTicketFragment implements ResponseListener
	{
	public EditText ticketField;
	/**
	 * Latest query task; null before the first query and again after onDestroy. Used for
	 * cancelling and as the gate for tracking.
	 */
	public TicketQueryTask consultTask;
	/**
	 * Created by consultTicket. Both response callbacks call isShowing on it without a null check,
	 * so they rely on a query having been started.
	 */
	public ProgressDialog progressDialog;

	@Override
	public final void conexaoRetornouComSucesso( ApiRequest response ) {

		if( progressDialog.isShowing() )
			{
			progressDialog.dismiss();
			}

		// Cast to TicketNepos, so the task must deliver one as its result.
		TicketNepos consulta = ( TicketNepos ) response.getResult();

		EventParamsBuilder paramsBuilder = EstacionamentoUtils.criarParamsTicket( requireContext(), R.string.mb_fb_cat_estacionamento, true, consulta.numeroTicket );
		Analytics.registrarEvento( requireContext(), getString( R.string.mb_ga_estacionamento ), getString( R.string.mb_ga_sucesso_ao_consultar_ticket ), null, "" + consulta.numeroTicket, paramsBuilder );

		// Tracking runs only when a task exists and the framework has a non-empty tracking id.
		if( consultTask != null && MBFrameworkEstacionamento.getInstance( requireContext() ).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance( requireContext() ).getTrackingId().isEmpty() )
			{
			TrackingTask trackingTask = new TrackingTask( requireContext(), response, "consulta_ticket", MBFrameworkEstacionamento.getInstance( requireContext() ).getCodigoCliente(), consulta.numeroTicket );
			trackingTask.executar();
			}

		Intent intent = new Intent( requireContext(), PagarTicketNeposActivity.class );
		// Passed as an intent extra, so TicketNepos must be Parcelable or Serializable.
		intent.putExtra( "ticketNepos", consulta );

		startActivity( intent );
		// Cleared after navigating, so the screen is empty on return.
		ticketField.setText( "" );
		}

	@Override
	public final void setupViews() {

		ticketField = requireView().findViewById( R.id.estacionamento_numero_ticket );
		// Caps typed input at 20 characters, the same upper bound that onScanResult applies to
		// scanned values.
		ticketField.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 20 ) } );

		View scannerButton = requireView().findViewById( R.id.estacionamento_scanner_ticket );
		scannerButton.setOnClickListener( v -> abrirLeitorCodigo() );

		Button btnConsultarTicket = requireView().findViewById( R.id.estacionamento_consultar_ticket );
		btnConsultarTicket.setOnClickListener( v -> consultTicket() );

		}

	@Override
	public final void irParaExtrato() {

		Intent intent = new Intent( requireContext(), ExtratoNeposActivity.class );
		// CLEAR_TOP with SINGLE_TOP reuses a statement activity already on the back stack and
		// removes those above it, instead of pushing another copy.
		intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
		startActivity( intent );

		}

	@Override
	public final String getIdentificadorCartao() {

		// Looks up the masked card stored for this client code and Nepos garage id.
		return CardPreferences.getNeposMaskedCard( requireContext(), MBFrameworkEstacionamento.getInstance( requireContext() ).getCodigoCliente(), MBFrameworkEstacionamento.getInstance( requireContext() ).getMBGaragemNepos().getIdEstacionamento() );
		}

	public final void consultTicket() {

		boolean cancel = false;

		// Only empty input is rejected here. Typed text is not checked for digits, and the message
		// resource receives 1 as its format argument.
		if( ticketField.getText().toString().length() < 1 )
			{
            showMessage( getString( R.string.numero_ticket_incorreto_nepos, 1 ) );
            cancel = true;
			}

		if( !cancel )
			{
			// A fresh dialog is built for every query and replaces the previous one in the field.
			progressDialog = new ProgressDialog( requireContext(), R.style.MBAlertDialog );
			progressDialog.setMessage( getString( R.string.mb_consultando ) );
			progressDialog.setIndeterminate( true );
			// Cancelable, so a back press runs the listener below, which also cancels the running
			// task.
			progressDialog.setCancelable( true );
			progressDialog.setOnCancelListener( new DialogInterface.OnCancelListener()
				{
				@Override
				public void onCancel( DialogInterface dialog ) {

					if( progressDialog.isShowing() )
						{
						progressDialog.dismiss();
						}
					if( consultTask != null )
						{
						consultTask.cancel( true );
						}
					}
				} );
			progressDialog.show();

			EventParamsBuilder paramsBuilder = EstacionamentoUtils.criarParamsConsulta( requireContext(), ticketField.getText().toString() );
			Analytics.registrarEvento( requireContext(), getString( R.string.mb_ga_estacionamento ), getString( R.string.mb_ga_consultar_ticket ), null, "" + ticketField.getText().toString(), paramsBuilder );
			consultTask = new TicketQueryTask( requireContext(), this, ticketField.getText().toString() );
			consultTask.executar();
			}
		}

	@Override
	public final void conexaoRetornouComErro( ApiRequest response ) {

		if( progressDialog.isShowing() )
			{
			progressDialog.dismiss();
			}

		// Only TicketQueryTask errors are reported; any other response just has its dialog
		// dismissed.
		if( response instanceof TicketQueryTask )
			{
			// Starts from the generic connection error. An empty server message keeps it, code
			// -404 switches to the not-found text, and any other code shows the server text, e.g.
			// code 500 with message "Timeout" displays "Timeout".
			String mensagemErro = getString( R.string.mb_erro_conexao_consultar_ticket );
			// Read from the field, so it is whatever was typed or filled in by the scanner.
			String numeroTicket = ticketField.getText().toString();

			if( !response.error.getMensagem().equalsIgnoreCase( "" ) )
				{
				// -404 means the ticket was not found
				if( response.error.codigo == -404 )
					{
					mensagemErro = getString( R.string.mb_erro_conexao_ticket_nao_encontrado );
					}
				else
					{
					mensagemErro = response.error.getMensagem();
					}
				}

			if( MBFrameworkEstacionamento.getInstance( requireContext() ).getNeposListener() != null )
				{
				// The framework listener gets the raw server message, not the displayed text.
				MBFrameworkEstacionamento.getInstance( requireContext() ).getNeposListener().erroAoRealizarConsultaNepos( numeroTicket, response.error.getMensagem() );
				}

			EventParamsBuilder paramsBuilder = EstacionamentoUtils.criarParamsTicket( requireContext(), R.string.mb_fb_cat_estacionamento, false, numeroTicket );
			( ( Bundle ) paramsBuilder.params ).putString( "mensagem", mensagemErro );
			// The event label carries the raw server message, while the bundle's "mensagem" entry
			// holds the displayed one.
			Analytics.registrarEvento( requireContext(), getString( R.string.mb_ga_estacionamento ), getString( R.string.mb_ga_erro_ao_consultar_ticket ), response.error.getMensagem(), String.format( "%s", numeroTicket ), paramsBuilder );

			if( consultTask != null )
				{
				TrackingTask task = new TrackingTask( requireContext(), response, "consulta_ticket", MBFrameworkEstacionamento.getInstance( requireContext() ).getCodigoCliente(), numeroTicket );
				// Marked as an error and given the displayed message before it runs.
				task.erro = true;
				task.mensagemErro = mensagemErro;
				task.executar();
				}

			showMessage( mensagemErro );
			}
		}

	@Override
	public final void onResume() {

		super.onResume();

		Analytics.trackScreen( requireContext(), getString( R.string.mb_ga_estacionamento ), getString( R.string.mb_fb_sw_estacionamento ), null, null );
		}

	@Override
	public final void updatePoweredByImage() {

		ImageView poweredImageView = requireView().findViewById( R.id.poweredbyView );

		// When the framework hides branding the image is removed from layout; otherwise it shows
		// the Nepos powered-by drawable from the integrator module's resources.
		if( MBFrameworkEstacionamento.getInstance( requireContext() ).deveEsconderPoweredBy() )
			{
			poweredImageView.setVisibility(View.GONE);
			}
		else
			{
			poweredImageView.setImageDrawable( ContextCompat.getDrawable( requireContext(), br.com.ralratro.mobitsplaza.integradorestacionamento.R.drawable.mb_ico_estacionamento_powered_nepos ) );
			}
		}

	@Override
	public final void onScanResult( BarcodeResult result ) {
		String ticketNumber = result.rawValue;

		if( ticketNumber != null && !ticketNumber.isEmpty() )
			{
			// Only all-digit values of 1 to 20 characters pass, matching the typed field's length
			// filter.
			boolean isValid = ticketNumber.matches("\\d+") && ticketNumber.length() >= 1 && ticketNumber.length() <= 20;

			if( isValid ) {
				// 12-digit UPC-A codes get a leading zero
				if (result.format == Barcode.FORMAT_UPC_A && ticketNumber.length() == 12) {
					// For example, 123456789012 becomes 0123456789012, 13 digits, which still fits
					// the 20-character field.
					ticketNumber = "0" + ticketNumber;
				}
				// Filling the field and calling consultTicket reuses the manual path, so a scan
				// behaves like typing the number and pressing consult.
				ticketField.setText(ticketNumber);
				consultTicket();
			} else
				{
				showMessage(getString( R.string.mb_erro_ao_escanear_ticket ) );
				}
			}
		}

	@Override
	public final void onDestroy() {

		// The running task is cancelled and released before the fragment is destroyed.
		if( consultTask != null )
			{
			consultTask.cancel( true );
			consultTask = null;
			}

		super.onDestroy();
		}

	@Override
	public final void clearSavedCard() {
		// Clears the card stored for this client and garage, then asks the activity to rebuild its
		// options menu before confirming to the user and logging the removal.
		CardPreferences.clearNeposCard( requireContext(), MBFrameworkEstacionamento.getInstance( requireContext() ).getCodigoCliente(), MBFrameworkEstacionamento.getInstance( requireContext() ).getMBGaragemNepos().getIdEstacionamento() );
		requireActivity().invalidateOptionsMenu();
		showMessage( getString( R.string.mb_dados_cartao_apagados_sucesso ) );

		EventParamsBuilder paramsBuilder = EstacionamentoUtils.criarParamsCartao( requireContext(), R.string.mb_fb_item_tipo_cartao_de_credito );
		Analytics.trackEventWithParams(requireContext(), getString( R.string.mb_ga_estacionamento ), getString( R.string.mb_ga_cartao_credito_estacionamento_apagado ), paramsBuilder );

		}
	}
