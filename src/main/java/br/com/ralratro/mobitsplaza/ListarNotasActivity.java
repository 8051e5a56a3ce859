/*
 * Loads the user's receipt list (Nota) and shows it in a grid fragment, or shows an empty layout.
 * onCreate keeps the reader key from the intent and calls carregarNotas, which opens a cancellable
 * dialog and starts a ReceiptListRequest with the session cookie. A successful list response fills
 * the fragment, a successful ReceiptRequest triggers a fresh load, and errors are split by code
 * into session expiry, a server message or a generic failure. The menu opens
 * TipoEnvioNotasActivity with the reader key, and a RESULT_OK return reloads the list.
 */
package br.com.ralratro.mobitsplaza;

import app.api.ApiRequest;
import app.api.ReceiptListRequest;
import app.api.ReceiptRequest;
import app.api.ResponseListener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import modelo.Nota;

import analytics.Analytics;

import shopping.AccountSession;

import java.util.ArrayList;

@SuppressWarnings("ucd")
public class ListarNotasActivity extends RalratroPlazaActivity implements ResponseListener {

    /**
     * Reader key from the opening intent. Loading never uses it; it is only forwarded to the
     * new-receipt screen.
     */
    public String chaveLeitor;

    public ArrayList<Nota> notas;

    public ProgressDialog progressDialog;

    public ReceiptListRequest notasTask;

    /**
     * Same object as ListarNotasActivity.this, used inside the anonymous click listener below.
     */
    public ListarNotasActivity atividade = this;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.lista_notas);

        this.chaveLeitor = this.getIntent().getStringExtra("chave_leitor_mobile");

        this.carregarNotas();

    }

    public final void carregarNotas() {

        this.progressDialog = ProgressDialog.show(this, null, this.getString(R.string.carregando), true);
        this.progressDialog.setCancelable(true);
        // Cancelling the dialog cancels the request and clears notasTask, so onDestroy then has
        // nothing left to cancel.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {

                if (ListarNotasActivity.this.notasTask != null) {
                    ListarNotasActivity.this.notasTask.cancel();
                    ListarNotasActivity.this.notasTask = null;
                }
            }
        });

        // Each call builds a new request with the current session cookie and replaces the field.
        this.notasTask = new ReceiptListRequest(this, AccountSession.getCookie(this));
        this.notasTask.executar();

    }

    @Override
    public final void onDestroy() {

        if (this.notasTask != null) {
            this.notasTask.cancel();
            this.notasTask = null;
        }
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        super.onDestroy();

    }

    @Override
    public final void conexaoRetornouComSucesso(final ApiRequest request) {

        // Only a list response is read as receipts; a ReceiptRequest success instead starts a
        // fresh load, so the list reflects the change.
        if (request instanceof ReceiptListRequest) {
            // Unchecked cast: the result of a ReceiptListRequest is taken to be the receipt list.
            this.notas = (ArrayList<Nota>) request.getResult();

            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

            // When receipts exist, the empty layout is hidden and a factory-built fragment with
            // the "notas" argument replaces the previous one; commitAllowingStateLoss keeps a late
            // response from throwing after the state is saved.
            if (!this.notas.isEmpty()) {
                this.findViewById(R.id.lista_vazia_layout).setVisibility(View.GONE);

                FragmentManager fragManager = this.getSupportFragmentManager();
                FragmentTransaction trans = fragManager.beginTransaction();
                Fragment fragment = RalratroPlazaApplication.factory.resolve(ListarNotasFragment.class);
                Bundle args = new Bundle();
                args.putParcelableArrayList("notas", this.notas);
                fragment.setArguments(args);
                trans.replace(R.id.lista_ultimas_notas_frag, fragment);
                trans.commitAllowingStateLoss();

            } else {

                // With an empty list only the empty layout is made visible.
                this.findViewById(R.id.lista_vazia_layout).setVisibility(View.VISIBLE);

            }
        }

        if (request instanceof ReceiptRequest) {
            this.carregarNotas();
        }

    }

    @Override
    public final void conexaoRetornouComErro(final ApiRequest request) {

        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        // -401 shows a dialog the user cannot cancel, logs out at once and sets RESULT_CANCELED
        // with "sessaoExpirada" true for the caller; -400 shows the server's own message; any
        // other code shows a generic error.
        if (request.error.getCodigo() == -401) {

            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.aviso);
            dialog.setMessage(R.string.erro_sessao_expirada);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    tratarSessaoExpirada(atividade);
                }
            });
            dialog.setCancelable(false);
            dialog.show();

            AccountSession.logout(this);

            final Intent data = new Intent();
            data.putExtra("sessaoExpirada", true);

            // Only the result is set here; the activity does not finish, and pressing OK runs
            // tratarSessaoExpirada.
            this.setResult(RESULT_CANCELED, data);

        } else if (request.error.getCodigo() == -400) {

            Snackbar.make(this.findViewById(R.id.lista_notas_layout), request.error.getMensagem(), Snackbar.LENGTH_SHORT).show();

        } else {

            Snackbar.make(this.findViewById(R.id.lista_notas_layout), R.string.erro_conexao_fidelidade, Snackbar.LENGTH_SHORT).show();

        }

    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 100: envio de nova nota
        if (requestCode == 100 && resultCode == RESULT_OK) {
            this.carregarNotas();
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {

        this.getMenuInflater().inflate(R.menu.menu_bt_nova_nota_fidelidade, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.menu_bt_nova_nota) {

            // The new-receipt flow needs the reader key this screen received; request 100 is
            // matched in onActivityResult.
            Intent intentNotaFidelidade = new Intent(this.getApplicationContext(), RalratroPlazaApplication.factory.resolve(TipoEnvioNotasActivity.class).getClass());
            intentNotaFidelidade.putExtra("chave_leitor_mobile", this.chaveLeitor);
            this.startActivityForResult(intentNotaFidelidade, 100);

            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onResume() {

        super.onResume();

        Analytics.trackScreen(this, this.getString(R.string.ga_minhas_notas_fidelidade));
    }

}
