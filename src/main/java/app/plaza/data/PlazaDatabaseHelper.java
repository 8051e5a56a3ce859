/*
 * Keeps the SQLite file ralratro_plaza.db at schema version 15, and one shared instance of it
 * gives the data-access classes their writable database. SQLiteOpenHelper calls onCreate when no
 * database file exists, onUpgrade when the stored version is below 15 and onDowngrade when it is
 * above. onCreate builds the current tables in one pass. onUpgrade replays numbered steps in
 * ascending order, each guarded by oldVersion below its number, so a database from an earlier
 * version gets every later step once.
 */
package app.plaza.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class PlazaDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance and kept for the life of the process, so all callers share one
     * helper and the database it has opened.
     */
    public static PlazaDatabaseHelper instance;

    public PlazaDatabaseHelper(Context context) {
        // Raising the 15 makes existing installs run onUpgrade. Each new step there needs a guard
        // below the new number, and onCreate must build the same end schema.
        super(context, "ralratro_plaza.db", null, 15);
    }

    /**
     * Synchronized, so two threads calling at once cannot both see null and build two helpers over
     * the same file. Only the first context passed is used; later calls return the existing
     * helper.
     */
    public synchronized static PlazaDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PlazaDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        // Because of AUTOINCREMENT, favoritos ids are not reused after a row is deleted.
        sqliteDatabase.execSQL("CREATE TABLE favoritos (_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT," +
                "loja_id INTEGER NOT NULL," +
                "nome TEXT NOT NULL," +
                "url_thumb TEXT TEXT NOT NULL," +
                "tipoLoja INTEGER " +
                ")");
        sqliteDatabase.execSQL("CREATE TABLE estacionamentos (_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT," +
                "piso TEXT NOT NULL," +
                "data_insert TEXT NOT NULL " +
                ")");
        // lojas has no AUTOINCREMENT, so the caller supplies _id. ON CONFLICT ROLLBACK makes an
        // insert with an _id already present fail.
        sqliteDatabase.execSQL("CREATE TABLE lojas (_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK," +
                "nome TEXT NOT NULL," +
                "segmento TEXT NOT NULL," +
                "descricao TEXT NULL," +
                "url TEXT NULL," +
                "email TEXT NULL," +
                "imagem_url TEXT NULL," +
                "latitude FLOAT NULL," +
                "longitude FLOAT NULL," +
                "localizacao_piso_id INTEGER NULL," +
                "is_alimentacao INTEGER NOT NULL," +
                "tem_vitrine INTEGER NOT NULL," +
                "tem_promocao INTEGER NOT NULL," +
                "telefones TEXT NULL," +
                "contatos_especiais TEXT NULL," +
                "pisos TEXT NULL " +
                ")");

        // These ALTERs append the lojas columns that the version 5 to 14 steps of onUpgrade add,
        // so a fresh install ends with the same lojas columns as an upgraded one.
        sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN onyo_ativo INTEGER DEFAULT 0");
        sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN localizacao_piso_url TEXT NULL");
        sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN tem_cupom INTEGER DEFAULT 0");
        sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN area TEXT NULL");
        sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN reserva_mesa_tipo TEXT NULL");
        sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN reserva_mesa_url TEXT NULL");
        sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN vitrine_parceiro_tipo TEXT NULL");
        sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN vitrine_parceiro_url TEXT NULL");
        sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN whatsapps TEXT NULL");
    }// onCreate

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Reuses the upgrade steps. Every guard tests oldVersion below a number no greater than
        // 15, so going from, say, 16 down to 15 runs none of them and leaves the schema as it is.
        onUpgrade(database, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        // A database at version 10 runs only the below-11, 12, 13, 14 and 15 blocks, in that
        // order. Dropping lojas here discards every stored store row.
        if (oldVersion < 3) {
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS lojas");
            sqliteDatabase.execSQL("CREATE TABLE lojas (_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK," +
                    "nome TEXT NOT NULL," +
                    "segmento TEXT NOT NULL," +
                    "descricao TEXT NULL," +
                    "url TEXT NULL," +
                    "email TEXT NULL," +
                    "imagem_url TEXT NULL," +
                    "latitude FLOAT NULL," +
                    "longitude FLOAT NULL," +
                    "localizacao_piso_id INTEGER NULL," +
                    "is_alimentacao INTEGER NOT NULL," +
                    "tem_vitrine INTEGER NOT NULL," +
                    "tem_promocao INTEGER NOT NULL," +
                    "telefones TEXT NULL," +
                    "contatos_especiais TEXT NULL," +
                    "pisos TEXT NULL " +
                    ")");
        }
        if (oldVersion < 4) {
            // Recreating favoritos discards all favourites saved before version 4.
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS favoritos");
            sqliteDatabase.execSQL("CREATE TABLE favoritos (_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT," +
                    "loja_id INTEGER NOT NULL," +
                    "nome TEXT NOT NULL," +
                    "url_thumb TEXT TEXT NOT NULL," +
                    "tipoLoja INTEGER " +
                    ")");
        }//oldVersion < 4
        if (oldVersion < 5) {
            sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN onyo_ativo INTEGER DEFAULT 0");
        }//oldVersion < 5
        if (oldVersion < 6) {
            sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN localizacao_piso_url TEXT NULL");
        }//oldVersion < 6
        if (oldVersion < 9) {
            // A duplicate-column error is swallowed so the step can run on a table that already
            // has the column. Any other SQLite error is raised again as a new SQLiteException.
            try {
                sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN tem_cupom INTEGER DEFAULT 0");
            } catch (SQLiteException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw new SQLiteException();
                }
            }
            try {
                sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN area TEXT NULL");
            } catch (SQLiteException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw new SQLiteException();
                }
            }
        }//oldVersion < 9
        // Unlike the version 9 step, these ALTERs are not guarded, so they need the columns to be
        // absent.
        if (oldVersion < 11) {
            sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN reserva_mesa_tipo TEXT NULL");
            sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN reserva_mesa_url TEXT NULL");
            sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN vitrine_parceiro_tipo TEXT NULL");
            sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN vitrine_parceiro_url TEXT NULL");
        }//oldVersion < 11
        if (oldVersion < 12) {
            // The version-4 step already creates favoritos with this column.
            try {
                // Coming from version 3, step 4 has just recreated favoritos with tipoLoja, so
                // this ALTER hits the duplicate-column error and is ignored. On a table without
                // the column, it adds it.
                sqliteDatabase.execSQL("ALTER TABLE favoritos ADD COLUMN tipoLoja INTEGER NULL");
            } catch (SQLiteException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw new SQLiteException();
                }
            }
        }//oldversion < 12
        if (oldVersion < 13) {
            // IF EXISTS makes this a no-op when no desejos table was ever created.
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS desejos;");
        }//oldversion < 13
        if (oldVersion < 14) {
            sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN whatsapps TEXT NULL");
        }//oldversion < 14
        if (oldVersion < 15) {
            // The version-3 step already creates lojas with this column.
            try {
                // Coming from version 2, step 3 recreates lojas with contatos_especiais, so this
                // ALTER fails as a duplicate and is skipped.
                sqliteDatabase.execSQL("ALTER TABLE lojas ADD COLUMN contatos_especiais TEXT NULL");
            } catch (SQLiteException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw new SQLiteException();
                }
            }
        }//oldversion < 15
    }
}
