/*
 * Reuses ExibirSiteActivity's WebView with its button bar hidden and a replacement WebViewClient,
 * which ends the screen with RESULT_OK when the page heads to the vendor's return address. While
 * the screen is visible, a repeating 50 ms timer hides the page's snackbars, and a PageTimer
 * restarts on each page start and on each resume. Both timers are cancelled on pause and on
 * destroy. When pendingCancel is set, back presses bring up a confirmation dialog instead of
 * leaving.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import app.parking.PageTimer;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import analytics.Analytics;

public class ExibirSiteNeposActivity extends ExibirSiteActivity {

    public CountDownTimer snackbarTimer;
    public PageTimer pageTimer;
    /**
     * When true, both back paths ask for confirmation first; the dialog's cancel listener clears
     * it.
     */
    public boolean pendingCancel;
    public AlertDialog dialog;

    @Override
    public final boolean aoVoltar() {
        if (pendingCancel) {
            showCancelDialog();
            return false;
        } else {
            finish();
            return true;
        }
    }

    public final void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.mb_titulo_atencao);
        builder.setMessage(R.string.mb_mensagem_cancelar_cadastro_cartao);
        // Back presses and outside taps don't cancel the dialog, so the cancel listener runs only
        // when the dialog is cancelled in code.
        builder.setCancelable(false);
        builder.setPositiveButton(
                R.string.mb_sim,
                (dialog, which) -> finish()
        );
        builder.setNegativeButton(R.string.mb_nao, new NegativeClickListener());
        // On cancel, the confirmation is no longer pending and the page timer starts counting
        // again.
        builder.setOnCancelListener(dialog -> {
            pendingCancel = false;
            pageTimer.start();
        });
        dialog = builder.create();
        dialog.show();
    }

    // Keeps hiding the page's snackbars every 50 ms
    public final void scheduleSnackbarHide() {
        // A single timer object is reused: a repeat call cancels its pending countdown and
        // restarts it, so only one loop runs. With 50 ms as both length and interval, onFinish
        // fires after about 50 ms, runs the hiding script and calls this method again to schedule
        // the next round.
        if (snackbarTimer == null) {
            snackbarTimer = new CountDownTimer(50, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    webView.evaluateJavascript("javascript:for (let element of document.getElementsByClassName('MuiSnackbar-root')){ element.setAttribute('style', 'display:none'); }",
                                               null);
                    scheduleSnackbarHide();
                }
            };
        } else {
            snackbarTimer.cancel();
        }
        snackbarTimer.start();
    }

    @Override
    public final void onBackPressed() {
        if (pendingCancel) {
            showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle instance) {
        super.onCreate(instance);
        // super.onCreate has already built the views, so the button bar can be hidden and the
        // client swapped here.
        RelativeLayout botoes = findViewById(br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.webview_botoes);
        botoes.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                // One PageTimer is kept; each new page cancels and restarts it, and the snackbar
                // loop is restarted with it.
                if (pageTimer == null) {
                    pageTimer = new PageTimer(ExibirSiteNeposActivity.this);
                } else {
                    pageTimer.cancel();
                }
                pageTimer.start();
                scheduleSnackbarHide();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                updateNavButtons();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing the vendor return address is not loaded; the screen ends with
                // RESULT_OK and an empty result intent.
                if (url.contains("https://www.parking-vendor.example/")) {
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                    return true;
                } else {
                    // Loaded here, so true keeps the WebView from loading it a second time.
                    view.loadUrl(url);
                    return true;
                }
            }
        });
    }

    @Override
    public final void onPause() {
        // Stops both timers while the screen is hidden; onResume restarts them.
        if (snackbarTimer != null) {
            snackbarTimer.cancel();
        }
        if (pageTimer != null) {
            pageTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.trackScreen(this,
                             getString(R.string.mb_ga_gravar_cartao),
                             getString(R.string.mb_fb_sw_gravar_cartao),
                             null,
                             null
        );
        // Restarts the snackbar loop and the page timer that onPause cancelled.
        scheduleSnackbarHide();
        if (pageTimer == null) {
            pageTimer = new PageTimer(this);
        } else {
            pageTimer.cancel();
        }
        pageTimer.start();
    }

    @Override
    public final void onDestroy() {
        // Dismisses a dialog that is still showing so it isn't left attached to the destroyed
        // activity's window, then stops both timers.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (snackbarTimer != null) {
            snackbarTimer.cancel();
        }
        if (pageTimer != null) {
            pageTimer.cancel();
        }
        super.onDestroy();
    }
}
