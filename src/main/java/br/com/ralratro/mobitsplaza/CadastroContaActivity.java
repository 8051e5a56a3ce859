/*
 * Signs a user in or creates an account, and closes with RESULT_OK once either succeeds. Both
 * flows validate their fields and show a progress dialog. They then start a request with this
 * activity as listener, keeping it in conexao so onDestroy can cancel it. Both requests end in the
 * same callbacks. On success, the result is cast to ClientInfo and saved before the session cookie
 * is stored. On error, the server's message or a text chosen by error code is shown. The
 * BirthDateHost methods give the birth-date picker its limits and validate the 18-year minimum.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import api.CreateAccountRequest;

import app.api.ApiRequest;
import app.api.LoginRequest;
import app.api.ResponseListener;
import app.listeners.CadastroCheckboxListener;
import app.listeners.CadastroDatePickerListener;
import app.listeners.CadastroTermosListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import model.ClientInfo;

import org.json.JSONException;
import org.json.JSONObject;

import shopping.AccountSession;
import shopping.BirthDateHost;

/**
 * The shopping account screen of a signed-out user: sign in with e-mail or CPF and password, or
 * create an account. Started for result; both ways store the client and the session and answer
 * RESULT_OK. With "cadastro_ntk" the sign-up form starts with the client data that the parking
 * partner migration stored.
 */
public class CadastroContaActivity extends RalratroPlazaActivity implements ResponseListener, BirthDateHost {

    public EditText loginEditText;
    public EditText senhaLoginEditText;
    public EditText nomeEditText;
    public EditText cpfEditText;
    public EditText emailEditText;
    public EditText senhaEditText;
    public EditText nascimentoEditText;
    public CheckBox termoCheckBox;
    public Button cadastrarButton;
    /**
     * Holds the dialog of the request in flight; both flows and onDestroy share it.
     */
    public ProgressDialog progressDialog;
    /**
     * The last request started, by either flow; onDestroy cancels it.
     */
    public ApiRequest conexao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cadastro_conta);
        loginEditText = findViewById(R.id.cadastro_conta_login);
        senhaLoginEditText = findViewById(R.id.cadastro_conta_login_senha);
        nomeEditText = findViewById(R.id.cadastro_conta_nome);
        cpfEditText = findViewById(R.id.cadastro_conta_cpf);
        emailEditText = findViewById(R.id.cadastro_conta_email);
        senhaEditText = findViewById(R.id.cadastro_conta_senha);
        nascimentoEditText = findViewById(R.id.cadastro_conta_nascimento);
        termoCheckBox = findViewById(R.id.cadastro_conta_termo_check);
        cadastrarButton = findViewById(R.id.cadastro_conta_cadastrar);

        findViewById(R.id.cadastro_conta_entrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entrar();
            }
        });
        // Sign-up starts disabled; this class never enables the button itself.
        cadastrarButton.setEnabled(false);
        cadastrarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cadastrar();
            }
        });
        termoCheckBox.setOnClickListener(new CadastroCheckboxListener(this));
        findViewById(R.id.cadastro_conta_termo).setOnClickListener(new CadastroTermosListener(this));
        // The birth date is picked, never typed.
        nascimentoEditText.setFocusable(false);
        nascimentoEditText.setOnClickListener(new CadastroDatePickerListener(this));

        // Prefills from the stored client. optString returns "" for a missing key, so absent
        // fields leave their input empty.
        if (getIntent().getBooleanExtra("cadastro_ntk", false)) {
            JSONObject cliente = new ClientInfo(this).json;
            nomeEditText.setText(cliente.optString("nome"));
            cpfEditText.setText(cliente.optString("cpf"));
            emailEditText.setText(cliente.optString("email"));
        }
    }

    public void entrar() {
        // The login is trimmed but the password is not, so spaces stay part of the password.
        String login = loginEditText.getText().toString().trim();
        String senha = senhaLoginEditText.getText().toString();
        if (login.isEmpty() || senha.isEmpty()) {
            Toast.makeText(this, R.string.cadastro_conta_login_vazio, Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.autenticando), true);
        // The request carries the current session cookie, the credentials and the device id as
        // token.
        LoginRequest request = new LoginRequest(this, AccountSession.getCookie(this));
        request.login = login;
        request.password = senha;
        request.token = RalratroPlazaApplication.getDeviceId(this);
        conexao = request;
        request.executar();
    }

    public void cadastrar() {
        String nome = nomeEditText.getText().toString().trim();
        String cpf = cpfEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String senha = senhaEditText.getText().toString();
        String nascimento = nascimentoEditText.getText().toString();
        // Every field is required; an empty birth date, for example, stops the request with a
        // toast.
        if (nome.isEmpty() || cpf.isEmpty() || email.isEmpty() || senha.isEmpty() || nascimento.isEmpty()) {
            Toast.makeText(this, R.string.cadastro_conta_campos_vazios, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject dados;
        try {
            // Sent as {"cliente":{...}}, with the birth date exactly as the field holds it. Adding
            // only strings under literal keys means put will not throw here, so the checked
            // exception is rethrown unchecked.
            dados = new JSONObject().put("cliente", new JSONObject().put("nome", nome).put("cpf", cpf)
                    .put("email", email).put("senha", senha).put("data_nascimento", nascimento));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.cadastrando), true);
        CreateAccountRequest request = new CreateAccountRequest(this, this, AccountSession.getCookie(this), dados.toString());
        request.dadosAplicativo = RalratroPlazaApplication.obterDadosAplicativo(this);
        conexao = request;
        request.executar();
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest request) {
        // Dismisses only a dialog that is still showing, since onDestroy may have dismissed it
        // already.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The client is stored first, so the session's analytics user id is this client's.
        ((ClientInfo) request.getResult()).save(this);
        // The session is stored with the cookie the finished request received.
        AccountSession.login(this, request.cookie);
        // The caller sees RESULT_OK only after the client and session are saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest request) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The server's message is preferred; an empty one is replaced by the app's text for the
        // error code.
        String mensagem = request.error.getMensagem();
        if (mensagem.isEmpty()) {
            mensagem = getString(ErroConexaoException.getRecursoMensagemErro(request.error.getCodigo()));
        }
        Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show();
    }

    /** Earliest birth date accepted: 1 January 1900. */
    @Override
    public Date getEarliestBirthDate() {
        Calendar calendar = Calendar.getInstance();
        // set changes only the date fields, so the current time of day is kept.
        calendar.set(1900, Calendar.JANUARY, 1);
        return calendar.getTime();
    }

    /** Latest birth date of an adult: today, 18 years ago. */
    @Override
    public Date getLatestAdultBirthDate() {
        Calendar calendar = Calendar.getInstance();
        // Exactly 18 years before now, including the current time of day.
        calendar.add(Calendar.YEAR, -18);
        return calendar.getTime();
    }

    /** Whether the birth date (dd/MM/yyyy) is of an adult; tells the user when not. */
    @Override
    public boolean isAdultBirthDate(String dataNascimento) {
        try {
            // A birth date after the cutoff means under 18. The parsed date is midnight while the
            // cutoff keeps the current time, so someone turning 18 today is accepted. Text that is
            // not dd/MM/yyyy returns false without a toast.
            if (getLatestAdultBirthDate().before(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(dataNascimento))) {
                Toast.makeText(this, R.string.cadastro_conta_menor_de_idade, Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /** Writes the picked birth date into its field. */
    @Override
    public void setBirthDate(String dataNascimento) {
        nascimentoEditText.setText(dataNascimento);
    }

    /** The birth date in the field, or now when it is empty. */
    @Override
    public Calendar getBirthDateCalendar() throws ParseException {
        Calendar calendar = Calendar.getInstance();
        String data = nascimentoEditText.getText().toString();
        if (!data.isEmpty()) {
            // Text that is not dd/MM/yyyy throws ParseException to the caller.
            calendar.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(data));
        }
        return calendar;
    }

    @Override
    protected void onDestroy() {
        if (conexao != null) {
            // Cancels the request in flight before the activity goes away.
            conexao.cancel();
        }
        if (progressDialog != null) {
            // A dialog still showing when the activity is destroyed would leak its window, so it
            // is always dismissed here.
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
