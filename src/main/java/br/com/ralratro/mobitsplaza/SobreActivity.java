package br.com.ralratro.mobitsplaza;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/** About the app: the mall's text and the app's version. */
public class SobreActivity extends RalratroPlazaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sobre);
        String versao = "";
        try {
            versao = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.sobre_versao)).setText(getString(R.string.sobre_versao, versao));
    }
}
