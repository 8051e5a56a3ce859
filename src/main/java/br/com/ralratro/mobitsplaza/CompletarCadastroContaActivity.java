/*
 * Lets a client finish account registration. Fields are prefilled from the client JSON in the
 * intent, the user edits them, and cadastrar validates them and sends the edited JSON as a
 * CreateAccountRequest. The activity is that request's ResponseListener, so the outcome arrives in
 * conexaoRetornouComSucesso or conexaoRetornouComErro. Both close the progress dialog opened by
 * cadastrar, then either save the session and finish or report the error. As BirthDateHost it
 * gives the date picker listener the allowed birth-date range, the current value as a Calendar and
 * a setter. Whether CPF or email is editable depends on the app's login mode.
 */
package br.com.ralratro.mobitsplaza;

import app.api.ApiRequest;
import api.CreateAccountRequest;
import app.api.ResponseListener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.listeners.CompletarCheckboxListener;
import app.listeners.CompletarDatePickerListener;
import app.listeners.CompletarTermosListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import model.ClientInfo;

import analytics.Analytics;

import shopping.AccountSession;
import shopping.RedesSociais;
import shopping.BirthDateHost;

import validacao.Validador;

import util.DateFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta classe representa o fluxo de completar cadastro da conta.
 */
public class CompletarCadastroContaActivity extends RalratroPlazaActivity
		implements ResponseListener, BirthDateHost {

	/**
	 * Spinner index of the placeholder entry, meaning no sex was chosen. cadastrar rejects it, and
	 * onCreate falls back to it when the stored code is not M, F or empty.
	 */
	public static final int POSICAO_INICIAL = 0;
	
	/**
	 * Error panel of the form and its text. showValidationErrors makes it visible, and cadastrar
	 * hides it again once validation passes.
	 */
	public LinearLayout layoutErros;
	public TextView textoErros;
	public Calendar calendario;
	public EditText cpfEditText;
	public EditText nomeEditText;
	public EditText emailEditText;
	public EditText nascimentoEditText;
	public Spinner sexoSpinner;
	public CheckBox termoCheckBox;
	public Button cadastrarButton;
	/**
	 * Blocking dialog opened by cadastrar before the request. It is dismissed by either callback
	 * or by onDestroy.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Validation messages collected by cadastrar, one per line. It is reset to empty on each
	 * attempt.
	 */
	public String mensagemErro;
	/**
	 * Raw JSON from the intent. It is parsed again on submit, so keys this screen does not edit
	 * are sent back unchanged.
	 */
	public String dadosClienteJson;

	/**
	 * Reference to the activity itself, used to build the dialog for an expired session.
	 */
	public CompletarCadastroContaActivity self = this;

	/**
	 * Request in flight, kept so that onDestroy can cancel it.
	 */
	public CreateAccountRequest conexao;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.completar_cadastro_conta);

		layoutErros = (LinearLayout) findViewById(R.id.cadastro_conta_layout_erros);
		textoErros = (TextView) findViewById(R.id.cadastro_conta_texto_erros);

		cpfEditText = (EditText) findViewById(R.id.cadastro_conta_cpf);
		emailEditText = (EditText) findViewById(R.id.cadastro_conta_email);
		nomeEditText = (EditText) findViewById(R.id.cadastro_conta_nome);
		nascimentoEditText = (EditText) findViewById(R.id.cadastro_conta_nascimento);
		termoCheckBox = (CheckBox) findViewById(R.id.cadastro_conta_termo_check);
		cadastrarButton = (Button) findViewById(R.id.cadastro_conta_cadastrar);
		sexoSpinner = (Spinner) findViewById(br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.cadastro_conta_sexo);

		// With CPF login the CPF stays read-only and focus goes to the name. Otherwise the email
		// is fixed and the CPF must be typed.
		boolean loginPorCpf = RalratroPlazaApplication.isLoginPorCpf();
		if (loginPorCpf) {
			cpfEditText.setEnabled(false);
			nomeEditText.requestFocus();
		} else {
			emailEditText.setEnabled(false);
			cpfEditText.requestFocus();
		}

		// Adapter do spinner de sexo.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				CompletarCadastroContaActivity.this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(br.com.ralratro.mobitsplaza.integradoreasypromo.R.array.sexo));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexoSpinner.setAdapter(adapter);

		TextView termoTexto = (TextView) findViewById(R.id.cadastro_conta_termo);
		termoTexto.setOnClickListener(new CompletarTermosListener(this));
		termoCheckBox.setOnClickListener(new CompletarCheckboxListener(this));
		nascimentoEditText.setCursorVisible(false);
		nascimentoEditText.setFocusable(false);
		nascimentoEditText.setClickable(true);
		nascimentoEditText.setOnClickListener(new CompletarDatePickerListener(
				this));
		
		// Preenche os campos com os dados do cliente recebidos na intent.
		if (getIntent() != null) {
			dadosClienteJson = getIntent().getStringExtra(
					"DADOS_CLIENTE_JSON");
			// A JSONException keeps whatever fields were filled so far and skips the rest.
			// data_nascimento and sexo are read with getString, so a missing birth date stops
			// before the spinner is set.
			try {
				JSONObject jsonObject = new JSONObject(dadosClienteJson);
				JSONObject cliente = jsonObject.getJSONObject("cliente");

				String cpf;
				String nome;
				String email;
				String nascimento;
				String sexo;

				// cpf, nome and email are optional: a null or absent key leaves that field empty.
				if (!cliente.isNull("cpf")) {
					cpf = cliente.getString("cpf");
					cpfEditText.setText(cpf);
				}

				if (!cliente.isNull("nome")) {
					nome = cliente.getString("nome");
					nomeEditText.setText(nome);
				}

				if (!cliente.isNull("email")) {
					email = cliente.getString("email");
					emailEditText.setText(email);
				}

				nascimento = cliente.getString("data_nascimento");
				nascimentoEditText.setText(DateFormatter
						.formatarData(nascimento));

				// Maps the stored code to a spinner index: M to 2, F to 1, an empty code to 3, and
				// any other value to the placeholder at 0.
				sexo = cliente.getString("sexo");
				if (sexo.equalsIgnoreCase("M")) {
					sexoSpinner.setSelection(2);
				} else if (sexo.equalsIgnoreCase("F")) {
					sexoSpinner.setSelection(1);
				} else if (sexo.equalsIgnoreCase("")) {
					sexoSpinner.setSelection(3);
				} else {
					sexoSpinner.setSelection(POSICAO_INICIAL);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns the selected spinner label back into the code sent to the server, comparing it with
	 * the label strings and ignoring case. Feminine gives F, prefer not to say gives an empty
	 * code, and masculine gives M. Any other label returns the cadastro_sexo text itself;
	 * cadastrar rejects the placeholder position before calling this.
	 */
	public final String getSexoCodigo() {
		String sexo;

		sexo = getString(br.com.ralratro.mobitsplaza.integradoreasypromo.R.string.cadastro_sexo);

		if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(
				getString(br.com.ralratro.mobitsplaza.integradoreasypromo.R.string.cadastro_feminino))) {
			sexo = "F";
		} else if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(
				getString(br.com.ralratro.mobitsplaza.integradoreasypromo.R.string.cadastro_prefiro_nao_informar))) {
			sexo = "";
		} else if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(
				getString(br.com.ralratro.mobitsplaza.integradoreasypromo.R.string.cadastro_masculino))) {
			sexo = "M";
		}
		return sexo;
	}

	/**
	 * Button handler that checks every field and collects all errors rather than stopping at the
	 * first. It then merges the edited values into the intent's JSON and sends it; nothing is sent
	 * while any error remains.
	 */
	public void cadastrar(View view) {
		Bundle params = new Bundle();
		params.putString("categoria", formatParam(getString(R.string.ga_cadastro_conta)));
		analytics.logEvent(
				"cadastrar_conta_iniciado", params);

		// Valida campos editáveis
		mensagemErro = "";
		boolean erro = false;

		// An empty CPF gets only the empty-CPF message; the validity check runs just for non-empty
		// text.
		if (cpfEditText.length() == 0) {
			mensagemErro = getString(R.string.cpf_vazio);
			erro = true;
		} else if (!Validador.cpfValido(cpfEditText.getText().toString())) {
			mensagemErro = getString(R.string.cpf_invalido);
			erro = true;
		}

		if (nomeEditText.length() == 0) {
			// A later message is joined with a newline only when an earlier one exists, so the
			// text never starts with a blank line.
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro = mensagemErro + "\n";
			}
			mensagemErro = mensagemErro + getString(R.string.nome_vazio);
			erro = true;
		}

		if (sexoSpinner.getSelectedItemPosition() == POSICAO_INICIAL) {
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro = mensagemErro + "\n";
			}
			mensagemErro = mensagemErro + getString(R.string.sexo_vazio);
			erro = true;
		}

		if (nascimentoEditText.length() == 0) {
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro = mensagemErro + "\n";
			}
			mensagemErro = mensagemErro + getString(R.string.nascimento_vazio);
			erro = true;
		}

		// The date checks run even when the field is empty. The date must convert and lie between
		// getEarliestBirthDate and getLatestAdultBirthDate, and being too young has its own
		// message.
		String erroDataNascimento = null;
		Date menorDataValida = getLatestAdultBirthDate();
		Date dataNascimento = DateFormatter.converterParaData(nascimentoEditText.getText()
				.toString());

		if (dataNascimento == null) {
			erroDataNascimento = getString(R.string.data_nascimento_invalida);
		} else if (getEarliestBirthDate().after(dataNascimento)) {
			erroDataNascimento = getString(R.string.data_nascimento_invalida);
		} else if (menorDataValida.before(dataNascimento)) {
			erroDataNascimento = getString(R.string.data_nascimento_menor_dezoito);
		}

		if (erroDataNascimento != null) {
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro = mensagemErro + "\n";
			}
			mensagemErro = mensagemErro + erroDataNascimento;
			erro = true;
		}

		if (erro) {
			showValidationErrors(mensagemErro);
			return;
		}
		layoutErros.setVisibility(View.GONE);
		// Substitui valores na requisição
		JSONObject jsonObject = null;
		try {
			// A JSONException while rebuilding shows a dialog and sends nothing, for example when
			// the cliente object is missing.
			jsonObject = new JSONObject(dadosClienteJson);
			JSONObject cliente = jsonObject.getJSONObject("cliente");
			cliente.put("cpf", cpfEditText.getText().toString());
			cliente.put("email", emailEditText.getText().toString());
			cliente.put("nome", nomeEditText.getText().toString());
			cliente.put("sexo", getSexoCodigo());
			// The birth date is sent as the field's text, without conversion.
			cliente.put("data_nascimento", nascimentoEditText
					.getText().toString());			
		} catch (JSONException e) {
			showErrorDialog(getString(R.string.erro_nao_foi_possivel_criar_conta));
			return;
		}

		// The dialog is not cancellable, so the form cannot be edited or resubmitted until a
		// callback or onDestroy closes it.
		progressDialog = ProgressDialog.show(this, null,
				getString(R.string.cadastrando), true);
		progressDialog.setCancelable(false);

		String cookie = AccountSession.getCookie(this);
		// The activity is both context and listener, so the outcome comes back to the two
		// conexaoRetornou callbacks.
		conexao = new CreateAccountRequest(this, this, cookie,
				jsonObject.toString());
		conexao.dadosAplicativo = RalratroPlazaApplication
				.obterDadosAplicativo(this);
		conexao.executar();
	}

	/**
	 * Failure callback: it closes the progress dialog, logs a failed completion, then picks a
	 * reaction from the server error code.
	 */
	@Override
	public final void conexaoRetornouComErro(ApiRequest request) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Bundle params = new Bundle();
		params.putString("sucesso", formatParam(getString(R.string.ga_sucesso_nao)));
		analytics.logEvent(
				"cadastrar_conta_concluido", params);
		//Erro produzido pelo código do servidor
		if (request.error.getCodigo() == -401) {
			// For -401 the session has expired: the notice is shown, the stored session is cleared
			// and the base class handles the rest.
			AlertDialog.Builder builder = new AlertDialog.Builder(self);

			builder.setTitle(R.string.aviso);
			builder.setMessage(R.string.erro_sessao_expirada);
			builder.setPositiveButton(android.R.string.ok, null);

			builder.setCancelable(false);
			builder.show();

			AccountSession.logout(this);
			tratarSessaoExpirada(self);
		} else if (request.error.getCodigo() == -409) {
			// For -409 the server message is shown, and OK closes this screen.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(request.error.getMensagem());
			builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
			AlertDialog alerta = builder.create();
			alerta.show();
		} else if (request.error.getCodigo() == -423) {
			// CONTA_JA_CADASTRADA
			showErrorDialog(getString(R.string.erro_conta_ja_cadastrada));
		} else {
			// For any other code, an empty message gives a generic connection snackbar. Otherwise
			// the server text goes into the form's error panel.
			String erro = request.error.getMensagem();
			if (erro.equalsIgnoreCase("")) {
				Snackbar.make(findViewById(R.id.completar_cadastro_conta_layout),
						R.string.erro_conexao_conta, Snackbar.LENGTH_SHORT)
						.show();
			} else {
				showValidationErrors(request.error.getMensagem());
			}
		}
	}

	/**
	 * Success callback: the result is the client's data. After saving it and opening the session
	 * with the returned cookie, the screen reports OK to its caller and closes.
	 */
	@Override
	public final void conexaoRetornouComSucesso(ApiRequest request) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Bundle params = new Bundle();
		params.putString("sucesso", formatParam(getString(R.string.ga_sucesso_sim)));
		analytics.logEvent(
				"cadastrar_conta_concluido", params);
		ClientInfo cliente = (ClientInfo) request.getResult();
		// The client is saved first: the login reads its uuid for analytics.
		cliente.save(this);
		AccountSession.login(this, request.cookie);

		Toast.makeText(this, R.string.cadastrado_com_sucesso,
				Toast.LENGTH_SHORT).show();

		RedesSociais.atualizar(this);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Scrolls the form back to its start, shows the text in the error panel and adds a short
	 * snackbar.
	 */
	public final void showValidationErrors(String msg) {
		((ScrollView) findViewById(br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.scrollView)).smoothScrollTo(0, 0);
		layoutErros.setVisibility(View.VISIBLE);
		textoErros.setText(msg);
		Snackbar.make(findViewById(R.id.completar_cadastro_conta_layout),
				R.string.campos_cadastro_invalidos, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Alert with a single OK whose listener does nothing, so OK only closes the dialog and the
	 * user stays on the form.
	 */
	public final void showErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.ok, new OkClickListener());
		AlertDialog alerta = builder.create();
		alerta.show();
	}

	@Override
	public final Date getEarliestBirthDate() {
		// Lower bound for birth dates: 1 January 1900, at the current time of day.
		Calendar dataMinima = Calendar.getInstance();
		dataMinima.set(1900, Calendar.JANUARY, 1);
		return dataMinima.getTime();
	}

	/**
	 * The latest adult birth date is today moved back eighteen years, keeping month, day and time
	 * of day. A date parsed at midnight on someone's eighteenth birthday is earlier than this
	 * bound, so that person already counts as adult. Calendar is lenient by default, so 29
	 * February rolls to 1 March when the earlier year is not a leap year.
	 */
	@Override
	public final Date getLatestAdultBirthDate() {
		Calendar dataLimite = Calendar.getInstance();
		dataLimite.set(
				dataLimite.get(Calendar.YEAR) - 18,
				dataLimite.get(Calendar.MONTH),
				dataLimite.get(Calendar.DATE));
		return dataLimite.getTime();

	}

	/**
	 * Parses dd/MM/yyyy text and returns true unless the date is after the adult bound. In that
	 * case it shows a snackbar and returns false.
	 */
	@Override
	public final boolean isAdultBirthDate(String dataNascimento) {
		Date nascimento = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

		try {
			nascimento = simpleDateFormat.parse(dataNascimento);
		} catch (ParseException e) {
			Log.e("CompletarCadastroContaActivity",
					"Erro na conversão de data.", e);

		}

		if (getLatestAdultBirthDate().before(nascimento)) {
			Snackbar.make(findViewById(R.id.completar_cadastro_conta_layout),
					R.string.data_nascimento_menor_dezoito, Snackbar.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public final void setBirthDate(String dataNascimento) {
		nascimentoEditText.setText(dataNascimento);
	}

	/**
	 * Starting point for the date picker: today when the field is empty, otherwise the typed date.
	 * Text not in dd/MM/yyyy makes parse throw ParseException to the caller, and the result is
	 * also kept in calendario.
	 */
	@Override
	public final Calendar getBirthDateCalendar() throws ParseException {
		calendario = Calendar.getInstance();
		if (!nascimentoEditText.getText().toString()
				.equalsIgnoreCase("")) {
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",
					Locale.getDefault());
			calendario.setTime(dateFormat.parse(nascimentoEditText
					.getText().toString()));
		}

		return calendario;
	}

	@Override
	public final void onResume() {
		super.onResume();
		Analytics.trackScreen(this, getString(R.string.ga_cadastro_conta));
	}
	
	/**
	 * AlertDialog buttons close their dialog on their own, so this empty listener leaves OK with
	 * no other effect.
	 */
	private static class OkClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	}

	@Override
	public final void onDestroy() {
		// Cancelled here so no callback arrives after the activity is gone; so its dialog is
		// dismissed here.
		if (conexao != null) {
			conexao.cancel();
			conexao = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		super.onDestroy();
	}
}
