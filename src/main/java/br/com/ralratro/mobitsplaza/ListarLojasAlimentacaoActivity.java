/*
 * Keeps the whole load and display of ListarLojasActivity and changes only the stored-store query,
 * passing true where the base class passes false.
 */
package br.com.ralratro.mobitsplaza;

import android.database.Cursor;

import app.plaza.data.StoreDao;

/** The mall's restaurants and other food stores (of the "area" extra, when given). */
public class ListarLojasAlimentacaoActivity extends ListarLojasActivity {

    @Override
    public Cursor consultar(StoreDao dao) {
        String area = getArea();
        return area != null ? dao.queryByArea(area, true) : dao.queryStores(true);
    }
}
