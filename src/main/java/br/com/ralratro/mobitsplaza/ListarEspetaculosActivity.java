/*
 * Reuses the whole event list of ListarEventosActivity and changes only the agenda type requested,
 * the line text, the detail screen and the empty message. Loading, errors, taps and cancelling are
 * all inherited.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Parcelable;

import api.AgendaRequest;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Espetaculo;

/** The shows of the mall's theatre; a tap opens the show. */
public class ListarEspetaculosActivity extends ListarEventosActivity {

    @Override
    public int getTipo() {
        return AgendaRequest.ESPETACULOS;
    }

    @Override
    public String getTexto(Object item) {
        Espetaculo espetaculo = (Espetaculo) item;
        return espetaculo.nome + " - " + espetaculo.data;
    }

    @Override
    public Intent getDetalhe(Object item) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(EspetaculoActivity.class).getClass());
        // The item is an Espetaculo from the inherited itens list, cast to Parcelable so it
        // travels as the "espetaculo" extra.
        intent.putExtra("espetaculo", (Parcelable) item);
        return intent;
    }

    @Override
    public int getEmptyMessageRes() {
        return R.string.nao_ha_espetaculos;
    }
}
