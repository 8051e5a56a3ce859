/*
 * Adds to the shared base activity the toolbar setup, the up-button handling and the list screens'
 * visibility switches. prepararCarregamento and exibirProgresso together hide the empty message
 * and show the list wrapper, and ocultarProgresso reverses both. The wrapper id passed to
 * exibirProgresso must also be the one later passed to ocultarProgresso.
 */
package app.parking;

import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/**
 * Base of the parking framework's screens: the toolbar with its title and up button, and the
 * loading/empty states of the list screens. A list screen keeps its list inside a wrapper view;
 * the empty message is a TextView (mb_mensagem_vazia) beside that wrapper.
 */
public class BaseActivity extends app.listeners.BaseActivity {

    /**
     * Stays 0 until definirMensagemVazia is called; while it is 0, ocultarProgresso keeps whatever
     * text the layout gives the empty-message view.
     */
    private int mensagemVazia;

    /**
     * Sets the layout's toolbar as the action bar, with the given title and an up button.
     */
    public void definirTituloActionBar(int titulo) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // A layout without a view with this id only gets an error logged; no action bar or up
        // button is set.
        if (toolbar != null) {
            toolbar.setTitle(titulo);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            Log.e("BaseActivity", "Não foi possivel configurar a toolbar, pois ela está null");
        }
    }

    /**
     * Called by the toolbar's up button. Returns true when the screen was left; a screen that asks
     * first overrides it and returns false.
     */
    public boolean aoVoltar() {
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The result of aoVoltar is ignored: the event counts as handled even when an override
            // stays on the screen.
            aoVoltar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The text shown by ocultarProgresso when a list has nothing to show. */
    public void definirMensagemVazia(int mensagem) {
        mensagemVazia = mensagem;
    }

    /** Shows the wrapper that holds the list; null leaves the views as they are. */
    public void exibirProgresso(Integer wrapperId) {
        if (wrapperId != null) {
            // The id must belong to the current content view, since findViewById returns null for
            // an id it cannot find.
            findViewById(wrapperId).setVisibility(View.VISIBLE);
        }
    }

    /** Hides the empty message before a load starts. */
    public void prepararCarregamento() {
        // Needs a view with id mb_mensagem_vazia in the current layout, as ocultarProgresso does.
        findViewById(R.id.mb_mensagem_vazia).setVisibility(View.GONE);
    }

    /** Hides the wrapper and shows the empty message in its place. */
    public void ocultarProgresso(int wrapperId) {
        findViewById(wrapperId).setVisibility(View.GONE);
        TextView mensagem = findViewById(R.id.mb_mensagem_vazia);
        if (mensagemVazia != 0) {
            mensagem.setText(mensagemVazia);
        }
        mensagem.setVisibility(View.VISIBLE);
    }

    /** A message in a dialog with an OK button. */
    public void showMessage(Context context, String mensagem) {
        // The dialog is built on the given context, which must be able to show a window, such as
        // this activity; the OK button has no listener and only closes it.
        new AlertDialog.Builder(context)
                .setMessage(mensagem)
                .setPositiveButton(R.string.mb_ok, null)
                .show();
    }

    /** Run on every resume of a parking screen: the menu is rebuilt (e.g. a card saved meanwhile). */
    public void refreshState() {
        // This only requests a rebuild; the menu is prepared again before it is next shown.
        invalidateOptionsMenu();
    }
}
