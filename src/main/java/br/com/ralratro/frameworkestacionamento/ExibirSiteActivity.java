/*
 * Shows the page named by the intent's url extra in a WebView, with back, forward and reload
 * controls and a progress bar. onCreate rewrites the address, sets the title and WebView settings,
 * installs the two clients and starts the load. The clients then drive the progress bar, and when
 * a page finishes, updateNavButtons sets the arrows from the WebView's history. The WebView is
 * paused and resumed along with the activity.
 */
package br.com.ralratro.frameworkestacionamento;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.parking.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

public class ExibirSiteActivity extends BaseActivity {

    public ImageButton backButton;
    public ImageButton forwardButton;
    public String url;
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Greys out a button by disabling it and setting its background alpha to 125 of 255, about
     * half opaque; updateNavButtons restores 255 when the button is enabled again.
     */
    public final void disableNavButton(ImageView imageView) {
        imageView.setEnabled(false);
        imageView.getBackground().setAlpha(125);
    }

    /**
     * Each arrow mirrors the WebView's history: it is enabled at full opacity when that direction
     * exists, and otherwise disabled through disableNavButton.
     */
    public final void updateNavButtons() {
        if (webView.canGoBack()) {
            backButton.setEnabled(true);
            backButton.getBackground().setAlpha(255);
        } else {
            disableNavButton(backButton);
        }
        if (webView.canGoForward()) {
            forwardButton.setEnabled(true);
            forwardButton.getBackground().setAlpha(255);
        } else {
            disableNavButton(forwardButton);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.mb_webview_simples);
        webView = findViewById(R.id.webview_exibicao);
        progressBar = findViewById(R.id.webview_progress_nota);
        progressBar.setMax(100);
        backButton = findViewById(R.id.bt_voltar);
        // Both arrows start disabled, since a new WebView has no history yet.
        disableNavButton(backButton);
        forwardButton = findViewById(R.id.bt_avancar);
        disableNavButton(forwardButton);

        Intent intent = getIntent();
        if (intent != null){
            url = intent.getStringExtra("url");
            String lowerCaseUrl = url.toLowerCase();
            // PDF links are opened through the Google Docs viewer
            if(!lowerCaseUrl.startsWith("http://docs.google.com/gview?embedded=true&url=")){
                String ext = "";
                // The extension is the text after the last dot of the whole lowercased URL, so an
                // address ending in report.PDF gives pdf and is wrapped, while one with text after
                // .pdf is not. The startsWith check keeps an already wrapped address from being
                // wrapped twice.
                int i = lowerCaseUrl.lastIndexOf('.');

                if (i > 0) {
                    ext = lowerCaseUrl.substring(i+1);
                }
                if(ext.equals("pdf")){
                    url = "http://docs.google.com/gview?embedded=true&url="+url;
                }
            }
            if(url.toLowerCase().startsWith("www")){
                url = "http://" + url;
            }
            // A titulo extra becomes the toolbar title with an up arrow. If the layout has no
            // toolbar, only an error is logged; without the extra, the default browser title is
            // used.
            String title = intent.getStringExtra("titulo");
            if(title != null) {
                Toolbar toolbar = findViewById(br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.toolbar);
                if (toolbar != null) {
                    toolbar.setTitle(title);
                    setSupportActionBar(toolbar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    Log.e("BaseActivity", "Não foi possivel configurar a toolbar, pois ela está null");
                }
            }else{
                definirTituloActionBar(R.string.mb_actionbar_navegador);
            }
            // JavaScript and DOM storage let script-driven pages run. Overview mode with a wide
            // viewport fits the page to the screen, and pinch zoom works without on-screen zoom
            // buttons.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageStarted (WebView view, String url, Bitmap favicon){
                    super.onPageStarted(view, url, favicon);
                    // Each new page resets the bar to 0 and shows it; onPageFinished hides it
                    // again at 100.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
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

                    // Loaded here, so true keeps the WebView from loading it a second time.
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int progress) {
                    super.onProgressChanged(webView, progress);
                    // Progress arrives as 0 to 100, which matches the bar's max set in onCreate.
                    progressBar.setProgress(progress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title){}
            });

            webView.loadUrl(url);
        }
    }
    /**
     * After going back or forward, onPageFinished refreshes the arrow states.
     */
    public void voltarPagina(View v){
        webView.goBack();
    }

    public void proximaPagina(View v){
        webView.goForward();
    }

    public void atualizarPagina(View v){
        webView.reload();
    }
    @Override
    public void onPause(){
        // Pauses the WebView's own processing before the activity pauses; onResume restarts it
        // only after the activity has resumed.
        webView.onPause();
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        webView.onResume();
    }

}
