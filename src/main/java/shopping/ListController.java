/*
 * Loads the stores of one area from the local database into items and opens a store's screen when
 * its row is tapped. loadItems reads the "area" extra from the host activity's intent, queries by
 * area and food flag, and appends each row. onItemSelected maps a tapped position back into the
 * same list. items and adapter are public and are not created here, so the caller must set items
 * before calling loadItems and must bind the list.
 */
package shopping;

import android.content.Intent;
import android.database.Cursor;

import app.listeners.RalratroPlazaActivity;
import app.plaza.data.StoreDao;

import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.LojaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.mobitsplaza.exceptions.AreaAtualNaoEscolhidaException;

import model.Loja;

import java.util.ArrayList;

/**
 * The list of a screen by area: the stores of the screen's area (intent extra "area") kept in the
 * local database, the food ones on food screens. A tap opens the store.
 */
public final class ListController {

    public final RalratroPlazaActivity context;
    public final Class<?> activityClass;
    public ArrayList items;
    public ItemsAdapter adapter;
    public ItemsListView listView;

    public ListController(RalratroPlazaActivity activity, Class<?> activityClass) {
        this.context = activity;
        this.activityClass = activityClass;
        this.listView = activity.findViewById(R.id.lista_itens);
    }

    @SuppressWarnings("unchecked")
    public void loadItems() throws AreaAtualNaoEscolhidaException {
        // Without an "area" extra the query cannot be scoped, so loadItems throws and adds
        // nothing.
        String area = context.getIntent().getStringExtra("area");
        if (area == null) {
            throw new AreaAtualNaoEscolhidaException();
        }
        // True for ListarLojasAlimentacaoActivity and any subclass of it; this is the flag passed
        // to queryByArea.
        boolean alimentacao = ListarLojasAlimentacaoActivity.class.isAssignableFrom(activityClass);
        Cursor cursor = new StoreDao(context, 0).queryByArea(area, alimentacao);
        if (cursor != null) {
            // Rows are appended to whatever items already holds, so calling loadItems twice lists
            // each store twice. A null cursor leaves items unchanged.
            while (cursor.moveToNext()) {
                items.add(StoreDao.readStore(cursor));
            }
            cursor.close();
        }
    }

    public void onItemSelected(int position) {
        // The activity class comes from the application's factory, so a replacement for
        // LojaActivity can be started; only the resolved object's class is used.
        Intent intent = new Intent(context, RalratroPlazaApplication.factory.resolve(LojaActivity.class).getClass());
        // The cast throws ClassCastException if the item at that position is not a Loja.
        intent.putExtra("loja", (Loja) items.get(position));
        context.startActivity(intent);
    }
}
