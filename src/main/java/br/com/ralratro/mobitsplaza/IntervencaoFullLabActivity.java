/*
 * Records the client's answer as a boolean flag in a preferences file named after the ClientInfo
 * id, then closes the screen. Accepting and declining write two different keys, and neither clears
 * the other, so a reader must check both.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.listeners.BaseActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;

/**
 * Asks the client whether its data may go to FullLab with the offers near the mall's beacons.
 * "Aceitar" records the consent; "Agora não" records, for this client, that it declined.
 */
public class IntervencaoFullLabActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intervencao_fulllab);
    }

    public void aceitar(View v) {
        preferenciasDoCliente().edit().putBoolean("aceitouAutorizacaoDadosFullLab", true).apply();
        finish();
    }

    public void recusar(View v) {
        preferenciasDoCliente().edit().putBoolean("cancelouAutorizacaoDadosFullLab", true).apply();
        finish();
    }

    /** The choice is kept per client, in the preferences file named after its id (as BeaconPrefs reads it). */
    private SharedPreferences preferenciasDoCliente() {
        // The id becomes the file name, so answers given under one client stay apart from another
        // client's.
        return getSharedPreferences(String.valueOf(new ClientInfo(this).getId()), Context.MODE_PRIVATE);
    }
}
