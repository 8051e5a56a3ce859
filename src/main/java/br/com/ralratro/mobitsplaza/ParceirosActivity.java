/*
 * The partner list is always rebuilt from the stored client's JSON. After a revocation the
 * activity saves the returned client and rebuilds from it, rather than editing the list itself.
 * parceiros is both the adapter's backing list and the list a tap indexes. A revocation goes
 * confirmarRevogacao, then revogar, then one of the two callbacks. Each callback dismisses the
 * progress dialog first.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.api.TermsRevokeRequest;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;

import org.json.JSONObject;

import shopping.AccountSession;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The partners whose terms the client accepted (client's "termos", partner code -> state). A tap
 * asks to revoke that partner's terms; the server's answer is the updated client.
 */
public class ParceirosActivity extends RalratroPlazaActivity implements ResponseListener {

    /**
     * The adapter holds this same list object. carregarParceiros clears and refills it, because
     * assigning a new list would leave the adapter showing the old one.
     */
    public ArrayList<String> parceiros = new ArrayList<String>();
    public ArrayAdapter<String> adapter;
    public TermsRevokeRequest revokeRequest;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parceiros);
        // The adapter must exist before carregarParceiros runs, since that method notifies it.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, parceiros);
        ListView lista = findViewById(R.id.parceiros_lista);
        lista.setAdapter(adapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmarRevogacao(parceiros.get(position));
            }
        });
        carregarParceiros();
    }

    /** The partners whose terms are accepted, from the client stored on the device. */
    public void carregarParceiros() {
        parceiros.clear();
        // No "termos" object means no partners, and the empty message is shown.
        JSONObject termos = new ClientInfo(this).json.optJSONObject("termos");
        if (termos != null) {
            for (Iterator<String> codigos = termos.keys(); codigos.hasNext(); ) {
                String codigo = codigos.next();
                JSONObject termo = termos.optJSONObject(codigo);
                // Only codes whose "modo" is exactly "aceito" are listed:
                // {"abc":{"modo":"aceito"},"xyz":{"modo":"outro"}} lists abc alone, and a
                // non-object entry is skipped.
                if (termo != null && "aceito".equals(termo.optString("modo"))) {
                    parceiros.add(codigo);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // An empty list hides the content and shows the empty message; otherwise the content
        // returns and any earlier message is hidden.
        if (parceiros.isEmpty()) {
            showContent(null);
            showEmptyMessage(R.id.parceiros_wrapper_layout);
        } else {
            showContent(R.id.parceiros_wrapper_layout);
            hideMessages();
        }
    }

    public void confirmarRevogacao(final String codigo) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.parceiros_revogar_titulo)
                .setMessage(getString(R.string.parceiros_revogar_mensagem, codigo))
                .setPositiveButton(R.string.parceiros_revogar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        revogar(codigo);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void revogar(String codigo) {
        // The code is built into the path, so code abc gives "/conta/termos/abc.json". The current
        // time and the code go along as the request's other arguments.
        revokeRequest = new TermsRevokeRequest(this, AccountSession.getCookie(this), "/conta/termos/" + codigo + ".json",
                System.currentTimeMillis(), codigo);
        revokeRequest.executar();
        // The indeterminate dialog opens right after the request starts, and both callbacks below
        // dismiss it before anything else.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest connection) {
        // The returned client replaces the stored one before the list is rebuilt, so the revoked
        // partner no longer has mode "aceito" there.
        progressDialog.dismiss();
        ((ClientInfo) connection.getResult()).save(this);
        carregarParceiros();
        Snackbar.make(findViewById(R.id.parceiros_wrapper_layout), R.string.parceiros_revogados, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest connection) {
        progressDialog.dismiss();
        ErroConexaoException erro = connection.error;
        // On -401 the session is dropped at once. The non-cancelable dialog then waits for OK
        // before tratarSessaoExpirada runs.
        if (erro.getCodigo() == -401) {
            AccountSession.logout(this);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.aviso)
                    .setMessage(R.string.erro_sessao_expirada)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tratarSessaoExpirada(ParceirosActivity.this);
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else if (erro.getCodigo() == -1000 || erro.getCodigo() == -1002) {
            // Codes -1000 and -1002 show the no-connection message in the wrapper.
            showNoConnectionMessage(R.id.parceiros_wrapper_layout);
        } else if (!erro.getMensagem().isEmpty()) {
            // A non-empty server message is shown as it came.
            Snackbar.make(findViewById(R.id.parceiros_wrapper_layout), erro.getMensagem(), Snackbar.LENGTH_LONG).show();
        } else {
            // When the server message is empty, the snackbar shows the text resource
            // ErroConexaoException gives for the error code.
            Snackbar.make(findViewById(R.id.parceiros_wrapper_layout), ErroConexaoException.getRecursoMensagemErro(erro.getCodigo()),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public int getEmptyMessageRes() {
        return R.string.parceiros_vazio;
    }

    @Override
    protected void onDestroy() {
        // The pending revocation and its dialog end with the activity; both stay null until the
        // first revocation starts.
        if (revokeRequest != null) {
            revokeRequest.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
