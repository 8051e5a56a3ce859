package app.listeners;

import android.app.Activity;
import android.view.MenuItem;

import shopping.RedesSociais;

/**
 * Base of the mall's screens: the navigation presenter chosen by the navigation mode, the
 * content/empty/no-connection states of list screens, and the shared navigation helpers.
 */
public class RalratroPlazaActivity extends BaseActivity {

    public RedesSociais redesSociais;

    public int getNavigationMode() {
        return 0; // GAP
    }

    public void configurarToolbar() {
        // GAP
    }

    public void showContent(Integer wrapperId) {
        // GAP
    }

    public void hideMessages() {
        // GAP
    }

    public void showEmptyMessage(int wrapperId) {
        // GAP
    }

    public void showNoConnectionMessage(int wrapperId) {
        // GAP
    }

    public int getEmptyIconRes() {
        return 0; // GAP
    }

    public int getEmptyMessageRes() {
        return 0; // GAP
    }

    public int getEmptyHintRes() {
        return 0; // GAP
    }

    public void tratarSessaoExpirada(Activity activity) {
        // GAP
    }

    public void navegarParaPai(Activity activity) {
        // GAP
    }

    public void abrirWebView(String url, String titulo) {
        // GAP
    }

    public void openMenuItem(MenuItem item) {
        // GAP
    }
}
