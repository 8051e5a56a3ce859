/*
 * Shows a notice with two buttons whose behaviour lives in OnyoOpenAppListener and
 * OnyoCloseListener, each of which is given this screen.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.os.Bundle;

import app.listeners.OnyoCloseListener;
import app.listeners.OnyoOpenAppListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/**
 * Tells the user that the mall's restaurants take orders in the Onyo app, with a button that opens
 * the app's store page and one that closes the notice.
 */
public class IntervencaoOnyoActivity extends RalratroPlazaActivity {

    /** The screen the store page is opened from. */
    public Activity hostActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intervencao_onyo);
        // The listeners are attached after setContentView, since the buttons exist only once the
        // layout has been inflated.
        findViewById(R.id.intervencao_onyo_abrir).setOnClickListener(new OnyoOpenAppListener(this));
        findViewById(R.id.intervencao_onyo_fechar).setOnClickListener(new OnyoCloseListener(this));
    }
}
