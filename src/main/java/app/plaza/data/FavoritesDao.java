package app.plaza.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoAtualizarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoIncluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoSalvarEntidadeException;

import java.util.ArrayList;

/**
 * Classe de acesso a dados da tabela favoritos do banco interno.
 */
public final class FavoritesDao {

    public SQLiteDatabase database;

    public FavoritesDao(Context context) {
        super();
        PlazaDatabaseHelper databaseHelper = PlazaDatabaseHelper.getInstance(context);
        // Every DAO gets its connection from the one shared helper, so all instances work on the
        // same database.
        this.database = databaseHelper.getWritableDatabase();
    }

    public long insertFavorite(FavoriteItem favoriteItem) throws ErroAoIncluirEntidadeException {
        ContentValues contentValues = new ContentValues();
        contentValues.put("loja_id", favoriteItem.lojaId);
        contentValues.put("nome", favoriteItem.nome);
        contentValues.put("url_thumb", favoriteItem.urlThumb);
        contentValues.put("tipoLoja", favoriteItem.tipoLoja);
        // _id is left out so AUTOINCREMENT assigns it. Returns the new _id; a row SQLite rejects
        // (-1) throws.
        long favoriteId = database.insert("favoritos", "", contentValues);
        if (favoriteId == -1) {
            throw new ErroAoIncluirEntidadeException();
        }
        return favoriteId;
    }//salvar

    /**
     * Identificador do item a ser atualizado depende apenas do favoriteId do FavoriteItem.
     *
     * @param favoriteItem item com os novos valores.
     */
    public void updateFavorite(FavoriteItem favoriteItem) throws ErroAoAtualizarEntidadeException {
        ContentValues contentValues = new ContentValues();
        contentValues.put("loja_id", favoriteItem.lojaId);
        contentValues.put("nome", favoriteItem.nome);
        contentValues.put("url_thumb", favoriteItem.urlThumb);
        contentValues.put("tipoLoja", favoriteItem.tipoLoja);
        String favoriteIdString = new Long(favoriteItem.favoriteId).toString();
        // The row is matched by favoriteId alone, and lojaId is overwritten like any other column.
        // An unknown id matches no row and nothing reports it.
        database.update("favoritos", contentValues, "_id=?", new String[]{favoriteIdString});
    }

    public void deleteFavorite(long favoriteId) {
        String favoriteIdString = new Long(favoriteId).toString();
        database.delete("favoritos", "_id=?", new String[]{favoriteIdString});
    }//deletar

    /** Deletes the favourite of the given store. */
    public void excluirFavorito(int lojaId) throws ErroAoExcluirEntidadeException {
        try {
            database.delete("favoritos", "loja_id=?", new String[]{String.valueOf(lojaId)});
        } catch (SQLException e) {
            throw new ErroAoExcluirEntidadeException(e);
        }
    }

    /**
     * Lista todos os favoritos armazenados localmente.
     *
     * @return ArrayList com favoritos.
     */
    public ArrayList listFavorites() {
        Cursor cursor = null;
        try {
            // Orders by name, then by descending store id when names tie.
            cursor = this.database.query("favoritos", FavoriteItem.COLUMNS, null, null, null, null, "nome ASC, loja_id DESC ", null);
        } catch (SQLException sqlEx) {
        }

        ArrayList list = new ArrayList<FavoriteItem>();
        if (cursor.moveToFirst()) {
            do {
                FavoriteItem favoriteItem = new FavoriteItem();
                favoriteItem.favoriteId = cursor.getLong(cursor.getColumnIndex("_id"));
                favoriteItem.lojaId = cursor.getInt(cursor.getColumnIndex("loja_id"));
                favoriteItem.nome = cursor.getString(cursor.getColumnIndex("nome"));
                String urlThumb = cursor.getString(cursor.getColumnIndex("url_thumb"));
                // A null thumbnail becomes "", so callers always get a non-null urlThumb.
                if (urlThumb == null) {
                    favoriteItem.urlThumb = "";
                } else {
                    favoriteItem.urlThumb = urlThumb;
                }//else urlTHumb not null
                favoriteItem.tipoLoja = cursor.getInt(cursor.getColumnIndex("tipoLoja"));
                list.add(favoriteItem);
            } while (cursor.moveToNext());
        }//moveToFist favorites

        cursor.close();
        return list;
    }//lista todos os favoritos

    /**
     * Verifica no banco de dados, através do id da loja, se existe um registro naquela
     * tabela.
     *
     * @param lojaId id da loja procurada.
     * @return o favorito encontrado ou null.
     */
    public FavoriteItem findByLojaId(long lojaId) {
        // lojaId is numeric, so concatenation gives a plain filter such as "loja_id=42". If
        // several favorites share a store, only the first row is returned.
        String selection = "loja_id=" + lojaId;
        Cursor cursor = database.query(true, "favoritos", FavoriteItem.COLUMNS, selection, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            FavoriteItem favoriteItem = new FavoriteItem();
            favoriteItem.favoriteId = cursor.getLong(cursor.getColumnIndex("_id"));
            favoriteItem.lojaId = cursor.getInt(cursor.getColumnIndex("loja_id"));
            favoriteItem.nome = cursor.getString(cursor.getColumnIndex("nome"));
            String urlThumb = cursor.getString(cursor.getColumnIndex("url_thumb"));
            if (urlThumb == null) {
                favoriteItem.urlThumb = "";
            } else {
                favoriteItem.urlThumb = urlThumb;
            }// else urlThumb not null
            favoriteItem.tipoLoja = cursor.getInt(cursor.getColumnIndex("tipoLoja"));
            cursor.close();
            return favoriteItem;
        }// cursor.getCount > 0
        cursor.close();
        return null;
    }

    public void save(FavoriteItem favoriteItem) throws ErroAoSalvarEntidadeException {
        try {
            // favoriteId 0 means the item was never stored, because AUTOINCREMENT ids start at 1.
            // The id returned by insert is kept, so a later save updates the same row.
            if (favoriteItem.favoriteId != 0) {
                this.updateFavorite(favoriteItem);
            } else {
                favoriteItem.favoriteId = this.insertFavorite(favoriteItem);
            }
        } catch (ErroAoAtualizarEntidadeException e) {
            e.printStackTrace();
            throw new ErroAoSalvarEntidadeException();
        } catch (ErroAoIncluirEntidadeException e) {
            e.printStackTrace();
            throw new ErroAoSalvarEntidadeException();
        }
    }// save
}
