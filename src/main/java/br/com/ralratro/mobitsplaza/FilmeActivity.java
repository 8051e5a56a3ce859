/*
 * Shows a movie's details in FilmeFragment inside R.id.filmes_detalhes_frag. The Filme comes from
 * the launching intent. When the intent marks a deep link, its codigo is used to fetch the movie
 * with FilmeRequest under a progress dialog, and the details appear from the success callback. The
 * activity also serves the fragment through FilmeListener: it opens the ticket site, plays the
 * trailer after checking the WebView package and shares from the menu. Pressing back returns
 * RESULT_OK to the caller.
 */
package br.com.ralratro.mobitsplaza;

import app.api.ApiRequest;
import api.FilmeRequest;
import app.api.ResponseListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import app.parking.CouponDialogCancelHandler;
import app.parking.ConfirmDialogClickListener;

import dialogos.ConfigurarWebviewListener;
import dialogos.FecharDialogListener;

import model.Filme;

import app.listeners.RalratroPlazaActivity;
import shopping.AccountSession;

public class FilmeActivity extends RalratroPlazaActivity implements FilmeFragment.FilmeListener, ResponseListener {

    /**
     * Read from the "veioDeDeep" intent extra, false when absent; it decides between fetching the
     * movie and showing the parcel directly.
     */
    public boolean veioDeDeepLink;
    public FilmeRequest filmeRequest;
    public ProgressDialog progressDialog;
    /**
     * Set from the intent and, on deep links, replaced by the fetched result before the fragment
     * is built.
     */
    public Filme filme;

    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        // progressDialog exists only on the deep-link path, hence the null check.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if(request instanceof FilmeRequest) {
            // A failed fetch leaves no details to show, so the only way out is the dialog's
            // button, handled by FecharDialogListener.
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            dlgAlert.setTitle(getString(R.string.aviso));
            dlgAlert.setMessage(getString(R.string.erro_ao_buscar_filme));
            dlgAlert.setCancelable(false);
            dlgAlert.setPositiveButton(android.R.string.yes, new FecharDialogListener(4, this));
            dlgAlert.create().show();
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if(request instanceof FilmeRequest) {
            filme = (Filme) request.getResult();

            // The ver_item event is logged only for deep-link openings, with the fetched movie's
            // name.
            if(veioDeDeepLink) {
                Bundle tracker = new Bundle();
                tracker.putString("categoria", formatParam(getString(R.string.ga_categoria_deeplink_analytics)));
                tracker.putString("item_tipo", formatParam(getString(R.string.ga_filme)));
                tracker.putString("item_nome", formatParam(filme.nome));
                analytics.logEvent("ver_item", tracker);
            }

            mostrarDetalhes();
        }
    }

    /**
     * Packs the current filme as the fragment's "filme" argument, so filme must be set before this
     * runs.
     */
    public final void mostrarDetalhes() {
        FilmeFragment detalhes = RalratroPlazaApplication.factory.resolve(FilmeFragment.class);
        Bundle extras = new Bundle();
        extras.putParcelable("filme", filme);
        detalhes.setArguments(extras);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace, so a recreated screen keeps one details fragment, not the restored one too.
        transaction.replace(R.id.filmes_detalhes_frag, detalhes);
        transaction.commit();
    }

    @Override
    public final void abrirSiteIngresso() {
        // The URL comes from a string resource; the opening is logged under the movie category
        // with the URL and movie name, then the URL opens through redesSociais.
        String url = getString(R.string.url_ingresso_ponto_com);

        Bundle tracker = new Bundle();
        tracker.putString("categoria", formatParam(getString(R.string.ga_filme)));
        tracker.putString("url", formatParam(url));
        tracker.putString("mini_browser", formatParam(getString(R.string.ga_sucesso_nao)));
        tracker.putString("item_nome", formatParam(filme.nome));
        analytics.logEvent("abrir_navegador", tracker);

        redesSociais.abrirUrl(url);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filme);

        Intent intent = getIntent();

        if (intent != null) {
            // Both extras may be absent; a null intent leaves filme null and veioDeDeepLink false.
            filme = intent.getParcelableExtra("filme");
            veioDeDeepLink = intent.getBooleanExtra("veioDeDeep", false);
        }

        if(veioDeDeepLink) {
            String cookie = AccountSession.getCookie(this);
            // On a deep link the parcel must still carry filme.codigo, the id sent with the
            // request.
            filmeRequest = new FilmeRequest(this, cookie, filme.codigo);

            progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
            // The dialog cannot be cancelled, so the user waits for one of the two callbacks to
            // dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(new CouponDialogCancelHandler(1, this));
            filmeRequest.executar();
        } else {
            mostrarDetalhes();
        }
    }

    /**
     * The View argument is not used; whether the trailer plays depends on the WebView package.
     */
    public void executarTrailer(View rootView) {

        try {
            // Throws NameNotFoundException when the package is not installed, which the catch
            // below handles.
            ApplicationInfo ai = getPackageManager().getApplicationInfo("com.google.android.webview", 0);

            // Installed and enabled: the trailer opens in YoutubeVideoPlayer with the movie's
            // videoId.
            if (ai.enabled) {
                Intent intent = new Intent(this, YoutubeVideoPlayer.class);
                intent.putExtra("videoId", filme.videoId);
                startActivity(intent);
            } else {
                // Installed but disabled: the dialog's yes goes to ConfigurarWebviewListener and
                // its no to ConfirmDialogClickListener.
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                dlgAlert.setTitle(getString(R.string.atencao));
                dlgAlert.setMessage(getString(R.string.erro_sem_webview));
                dlgAlert.setCancelable(false);
                dlgAlert.setPositiveButton(android.R.string.yes, new ConfigurarWebviewListener(5, this));
                dlgAlert.setNegativeButton(android.R.string.no, new ConfirmDialogClickListener(2));
                dlgAlert.create().show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            // Package not installed: a one-button error dialog is shown instead of the player.
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            dlgAlert.setTitle(getString(R.string.aviso));
            dlgAlert.setMessage(getString(R.string.erro_youtube_player));
            dlgAlert.setCancelable(false);
            dlgAlert.setPositiveButton(android.R.string.yes, new ConfirmDialogClickListener(2));
            dlgAlert.create().show();
        }
    }

    @Override
    public final void onBackPressed() {
        // The result is set before super so it is in place when the activity finishes.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bt_compartilhar, menu);
        // Returning true makes the share menu appear.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_bt_compartilhar) {
            // The fragment may not exist yet, for example while a deep-link fetch is still
            // running; sharing then does nothing.
            FilmeFragment frag = (FilmeFragment) getSupportFragmentManager().findFragmentById(R.id.filmes_detalhes_frag);

            if(frag != null) {
                frag.compartilhar();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
