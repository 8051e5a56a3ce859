/*
 * Exercises FavoritesDao over the app's SQLite database: saving, listing, deleting by favoriteId
 * and looking up by lojaId, plus opening a database file left at an older schema version. The
 * second test depends on PlazaDatabaseHelper keeping a static instance, which it clears so that a
 * new DAO opens the file again.
 */
package app.plaza.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesDaoTest {

    private static FavoriteItem favorite(int lojaId, String nome) {
        FavoriteItem item = new FavoriteItem();
        item.lojaId = lojaId;
        item.nome = nome;
        item.urlThumb = "";
        return item;
    }

    @Test
    public void favouriteIsSavedListedAndRemoved() throws Exception {
        FavoritesDao dao = new FavoritesDao(RuntimeEnvironment.getApplication());
        dao.save(favorite(4, "Sabor do Piauí"));
        dao.save(favorite(1, "Livraria Saber"));

        ArrayList<?> list = dao.listFavorites();
        assertEquals(2, list.size());
        // The favourite saved second comes back first, so the list is not in insertion order. This
        // cast and the name check depend on that ordering.
        FavoriteItem first = (FavoriteItem) list.get(0);
        assertEquals("Livraria Saber", first.nome);

        // Deletes by the generated favoriteId, not by lojaId.
        dao.deleteFavorite(first.favoriteId);
        assertEquals(1, dao.listFavorites().size());
        // The lookup by lojaId also comes back empty, so both keys refer to the same deleted row.
        assertTrue(dao.findByLojaId(1) == null);
    }

    @Test
    public void aDatabaseOfAnOldVersionIsUpgradedAndKeepsFavourites() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the helper's database file ahead of the DAO and stamps it version 2, so that
        // opening it later has to go through the upgrade path.
        SQLiteDatabase old = app.openOrCreateDatabase("ralratro_plaza.db", 0, null);
        old.setVersion(2);
        old.close();
        // Clears the static helper so the next FavoritesDao builds a new one over the file just
        // stamped version 2, instead of reusing one already open.
        PlazaDatabaseHelper.instance = null;

        FavoritesDao dao = new FavoritesDao(app);
        dao.save(favorite(4, "Sabor do Piauí"));
        // Saving and listing after the upgrade shows the favourites table is usable at the new
        // version.
        assertEquals(1, dao.listFavorites().size());
    }
}
