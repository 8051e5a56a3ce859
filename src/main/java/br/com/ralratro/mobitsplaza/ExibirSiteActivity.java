/*
 * Shows a web page inside the app. The title extra, when present, replaces the action bar title;
 * the url extra is loaded into a WebView with JavaScript on; and the back key walks the page
 * history before it leaves the screen.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/** The app's browser: shows the page of extra "url" under the title of extra "titulo". */
public class ExibirSiteActivity extends RalratroPlazaActivity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exibir_site);
        String titulo = getIntent().getStringExtra("titulo");
        if (titulo != null) {
            setActionBarTitle(titulo);
        }
        webView = findViewById(R.id.site_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited in the WebView; only when there is no history
        // left does it close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
