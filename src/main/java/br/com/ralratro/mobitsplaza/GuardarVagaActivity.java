/*
 * Keeps one free-text parking spot in the private "vaga" preferences under the key "vaga_guardada"
 * and redisplays it after every save or clear. An empty or missing value shows the
 * nenhuma_vaga_guardada text.
 */
package br.com.ralratro.mobitsplaza;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/** Where the car was parked (floor, sector, spot), kept on the device until cleared. */
public class GuardarVagaActivity extends RalratroPlazaActivity {

    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guardar_vaga);
        preferences = getSharedPreferences("vaga", MODE_PRIVATE);
        mostrarVaga();
    }

    public void mostrarVaga() {
        String vaga = preferences.getString("vaga_guardada", "");
        ((TextView) findViewById(R.id.vaga_guardada)).setText(vaga.isEmpty() ? getString(R.string.nenhuma_vaga_guardada) : vaga);
    }

    public void salvarVaga(View v) {
        EditText campo = findViewById(R.id.vaga_texto);
        // The input is trimmed, and a blank entry is ignored, leaving both the stored spot and the
        // typed text untouched; the field is cleared only after a real save.
        String vaga = campo.getText().toString().trim();
        if (!vaga.isEmpty()) {
            preferences.edit().putString("vaga_guardada", vaga).apply();
            campo.setText("");
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // this reread already sees the change.
        mostrarVaga();
    }

    public void limparVaga(View v) {
        preferences.edit().remove("vaga_guardada").apply();
        mostrarVaga();
    }
}
