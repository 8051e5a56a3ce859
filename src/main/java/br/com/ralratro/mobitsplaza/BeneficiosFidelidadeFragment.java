/*
 * A static screen that only inflates the loyalty benefits layout.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/** The loyalty program's benefits, as the mall describes them. */
public class BeneficiosFidelidadeFragment extends RalratroPlazaFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.beneficios_fidelidade_frag, container, false);
    }
}
