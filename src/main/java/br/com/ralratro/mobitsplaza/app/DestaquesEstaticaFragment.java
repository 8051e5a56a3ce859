package br.com.ralratro.mobitsplaza.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.ralratro.mobitsplaza.RalratroPlazaFragment;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/** The static home: one button per area of the app; each calls its irParaX(View) of the home. */
public class DestaquesEstaticaFragment extends RalratroPlazaFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.destaques_estatica, container, false);
    }
}
