/*
 * Stores Loja objects as rows of the lojas table and rebuilds them from cursors. On write,
 * list-valued fields go through Loja getters that flatten them into delimited strings. On read,
 * readStore splits those strings back into lists, so both sides must agree on the delimiters. The
 * DAO uses the writable database of the shared PlazaDatabaseHelper. queryByArea and queryStores
 * hand back open cursors. readStore is static, so it can turn the current row of any such cursor
 * into a Loja.
 */
package app.plaza.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

import model.Floor;
import model.Loja;
import model.OnyoInfo;
import model.SpecialContact;

import schema.StoreColumns;

/**
 * Classe de acesso a dados da tabela lojas do banco interno.
 */
public final class StoreDao {

    /**
     * Opened in the constructor. Every method uses this one handle.
     */
    public SQLiteDatabase database;

    public SQLiteOpenHelper helper;

    /**
     * The first getWritableDatabase call on the shared helper may run onCreate or onUpgrade before
     * returning, so constructing this DAO can trigger schema work.
     */
    public StoreDao(Context context, int mode) {
        super();
        SQLiteOpenHelper databaseHelper = PlazaDatabaseHelper.getInstance(context);
        this.helper = databaseHelper;
        this.database = databaseHelper.getWritableDatabase();
    }

    /**
     * _id is taken from loja.id, because lojas has no AUTOINCREMENT. Returns the new row id, or -1
     * when SQLite rejects the row, for example when that _id is already stored. Unlike
     * FavoritesDao, no exception is thrown.
     */
    public long insertStore(Loja loja) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", loja.id);
        contentValues.put("nome", loja.nome);
        contentValues.put("segmento", loja.segmento);
        contentValues.put("descricao", loja.descricao);
        contentValues.put("url", loja.url);
        contentValues.put("email", loja.email);
        contentValues.put("imagem_url", loja.imagemUrl);
        contentValues.put("latitude", loja.latitude);
        contentValues.put("longitude", loja.longitude);
        contentValues.put("localizacao_piso_id", loja.pisoId);
        contentValues.put("is_alimentacao", loja.isAlimentacao);
        contentValues.put("tem_vitrine", loja.temVitrine);
        contentValues.put("tem_promocao", loja.temPromocao);
        // readStore splits telefones and whatsapps on "," and contatos_especiais and pisos on ",,"
        // and "::", so these getters must produce that layout.
        contentValues.put("telefones", loja.getTelefonesString());
        contentValues.put("whatsapps", loja.getWhatsappsString());
        contentValues.put("contatos_especiais", loja.getContatosEspeciaisString());
        contentValues.put("pisos", loja.getPisosString());
        contentValues.put("reserva_mesa_tipo", loja.reservaMesaTipo);
        contentValues.put("vitrine_parceiro_tipo", loja.vitrineParceiroTipo);
        contentValues.put("vitrine_parceiro_url", loja.vitrineParceiroUrl);
        // With no onyoInfo, onyo_ativo is left out. An insert then gets the column default 0, and
        // an update keeps the stored value.
        if (loja.onyoInfo != null) {
            contentValues.put("onyo_ativo", loja.onyoInfo.ativo);
        }
        contentValues.put("localizacao_piso_url", loja.localizacaoPisoUrl);
        contentValues.put("tem_cupom", loja.temCupom);
        contentValues.put("area", loja.area);
        return database.insert("lojas", "", contentValues);
    }//salvar

    /**
     * Atualiza a loja que tem o numero identificador passado na loja.
     *
     * @param loja loja com os novos valores.
     */
    public void updateStore(Loja loja) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", loja.id);
        contentValues.put("nome", loja.nome);
        contentValues.put("segmento", loja.segmento);
        contentValues.put("descricao", loja.descricao);
        contentValues.put("url", loja.url);
        contentValues.put("email", loja.email);
        contentValues.put("imagem_url", loja.imagemUrl);
        contentValues.put("latitude", loja.latitude);
        contentValues.put("longitude", loja.longitude);
        contentValues.put("localizacao_piso_id", loja.pisoId);
        contentValues.put("is_alimentacao", loja.isAlimentacao);
        contentValues.put("tem_vitrine", loja.temVitrine);
        contentValues.put("tem_promocao", loja.temPromocao);
        contentValues.put("telefones", loja.getTelefonesString());
        contentValues.put("whatsapps", loja.getWhatsappsString());
        contentValues.put("contatos_especiais", loja.getContatosEspeciaisString());
        contentValues.put("pisos", loja.getPisosString());
        contentValues.put("reserva_mesa_tipo", loja.reservaMesaTipo);
        contentValues.put("vitrine_parceiro_tipo", loja.vitrineParceiroTipo);
        contentValues.put("vitrine_parceiro_url", loja.vitrineParceiroUrl);
        if (loja.onyoInfo != null) {
            contentValues.put("onyo_ativo", loja.onyoInfo.ativo);
        }
        contentValues.put("localizacao_piso_url", loja.localizacaoPisoUrl);
        contentValues.put("tem_cupom", loja.temCupom);
        contentValues.put("area", loja.area);
        // The row is matched by loja.id. Writing _id again sets it to the same value. If no row
        // has that id, nothing changes and no error is raised.
        String storeIdString = Integer.valueOf(loja.id).toString();
        database.update("lojas", contentValues, "_id=?", new String[]{storeIdString});
    }

    /**
     * Retorna cursor com as lojas da área informada, filtradas pelo indicador de alimentação.
     *
     * @param area área das lojas.
     * @param isAlimentacao indica se a consulta foi chamada para a sessão de alimentação.
     * @return retorna um cursor, ou null em caso de erro.
     */
    public Cursor queryByArea(String area, boolean isAlimentacao) {
        // is_alimentacao is stored as 0 or 1, so the flag is turned into that integer before it
        // becomes a string selection argument.
        int isAlimentacaoInt = 0;
        if (isAlimentacao) {
            isAlimentacaoInt = 1;
        }
        Cursor cursor = null;
        try {
            // distinct is true, so identical result rows are collapsed. Both filters are bound as
            // arguments, so area needs no escaping.
            cursor = database.query(true, "lojas", StoreColumns.COLUMNS,
                    "is_alimentacao=? AND area=?", new String[]{new Integer(isAlimentacaoInt).toString(), area},
                    null, null, null, null);
        } catch (SQLException sqlExc) {

        }
        // Null when the query threw. Otherwise an open cursor that the caller must close.
        return cursor;
    }

    /** Empties the table, before the mall's stores are stored anew. */
    public void deleteStores() {
        // A null where clause removes every row in lojas.
        database.delete("lojas", null, null);
    }

    /**
     * Cursor over every stored store, or only the food ones; the caller closes it.
     */
    public Cursor queryStores(boolean somenteAlimentacao) {
        // With true, the selection becomes is_alimentacao=1. With false, both the selection and
        // its arguments are null, so every row is returned.
        return database.query(true, "lojas", StoreColumns.COLUMNS, somenteAlimentacao ? "is_alimentacao=?" : null,
                somenteAlimentacao ? new String[]{"1"} : null, null, null, null, null);
    }

    /**
     * Verifica no banco de dados, através do id da loja, se existe um registro naquela
     * tabela.
     *
     * @param lojaId id da loja procurada.
     * @return a loja encontrada ou null.
     */
    public Loja findStoreById(long lojaId) {
        String selection = "_id=?";
        Cursor cursor = database.query(true, "lojas", StoreColumns.COLUMNS, selection,
                new String[]{new Long(lojaId).toString()}, null, null, null, null);
        // _id is the primary key, so at most one row matches, and only the first one is read.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Loja loja = this.readStore(cursor);
            cursor.close();
            return loja;
        }// cursor.getCount > 0
        cursor.close();
        return null;
    }

    public static Loja readStore(final Cursor cursor) {
        Loja loja = new Loja();
        // The stored long is narrowed to int to fit loja.id.
        loja.id = Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))).intValue();
        loja.nome = cursor.getString(cursor.getColumnIndex("nome"));
        loja.segmento = cursor.getString(cursor.getColumnIndex("segmento"));
        loja.descricao = cursor.getString(cursor.getColumnIndex("descricao"));
        loja.url = cursor.getString(cursor.getColumnIndex("url"));
        loja.email = cursor.getString(cursor.getColumnIndex("email"));
        loja.imagemUrl = cursor.getString(cursor.getColumnIndex("imagem_url"));
        loja.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
        loja.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
        loja.reservaMesaTipo = cursor.getString(cursor.getColumnIndex("reserva_mesa_tipo"));
        loja.vitrineParceiroTipo = cursor.getString(cursor.getColumnIndex("vitrine_parceiro_tipo"));
        loja.vitrineParceiroUrl = cursor.getString(cursor.getColumnIndex("vitrine_parceiro_url"));
        String contatosStr = cursor.getString(cursor.getColumnIndex("contatos_especiais"));
        ArrayList<SpecialContact> contatos = new ArrayList<>();
        // Entries are separated by ",," and their fields by "::". The marker _sem_valor_ stands
        // for an empty field. Each entry needs three fields. For example, "a::b::_sem_valor_"
        // becomes SpecialContact("a", "b", ""). A null or empty column gives an empty list.
        if (contatosStr != null && !contatosStr.isEmpty()) {
            String[] arrContatosStr = contatosStr.split(",,");
            if (arrContatosStr.length > 0) {
                for (int iContato = 0; iContato < arrContatosStr.length; iContato = iContato + 1) {
                    String contatoStr = arrContatosStr[iContato];
                    String arrContato[] = contatoStr.split("::");
                    contatos.add(new SpecialContact(arrContato[0].equals("_sem_valor_") ? "" : arrContato[0], arrContato[1].equals("_sem_valor_") ? "" : arrContato[1], arrContato[2].equals("_sem_valor_") ? "" : arrContato[2]));
                }
            }
        }
        loja.contatosEspeciais = contatos;
        String pisosString = cursor.getString(cursor.getColumnIndex("pisos"));
        // The pisos column must be non-null here. Each entry is id::name::order, and missing
        // trailing parts default to "" and 0. For example, "3::Piso 1::2" gives id 3, name "Piso
        // 1", order 2. An entry with an empty id is skipped, so an empty column gives no floors.
        String[] arrPisosString = pisosString.split(",,");
        ArrayList<Floor> pisos = new ArrayList<>();
        for (int iPiso = 0; iPiso < arrPisosString.length; iPiso = iPiso + 1) {
            String pisoStr = arrPisosString[iPiso];
            String arrPiso[] = pisoStr.split("::");
            String idString = arrPiso.length > 0 ? arrPiso[0] : "";
            String textoPiso = arrPiso.length > 1 ? arrPiso[1] : "";
            int ordemTipoPiso = arrPiso.length > 2 ? Integer.parseInt(arrPiso[2]) : 0;
            if (!TextUtils.isEmpty(idString)) {
                Floor piso = new Floor();
                piso.id = Integer.parseInt(idString);
                piso.nome = textoPiso;
                piso.ordem = ordemTipoPiso;
                pisos.add(piso);
            }
        }
        loja.pisos = pisos;
        // pisoId comes from the first parsed floor; the localizacao_piso_id column is not read.
        // With no floors, pisoId is not assigned.
        if (pisos.size() > 0) {
            loja.pisoId = pisos.get(0).id;
        }
        String telefonesString = cursor.getString(cursor.getColumnIndex("telefones"));
        ArrayList<String> telefones = new ArrayList<>();
        // A null column gives an empty list. An empty string still splits into one element, giving
        // a list holding a single empty string.
        if (telefonesString != null) {
            String[] arrTelefonesString = telefonesString.split(",");
            for (String telefoneString : arrTelefonesString) {
                telefones.add(telefoneString);
            }
        }
        loja.telefones = telefones;
        String whatsappsString = cursor.getString(cursor.getColumnIndex("whatsapps"));
        ArrayList<String> whatsapps = new ArrayList<>();
        if (whatsappsString != null) {
            String[] arrWhatsappsString = whatsappsString.split(",");
            for (String whatsappString : arrWhatsappsString) {
                whatsapps.add(whatsappString);
            }
        }
        loja.whatsapps = whatsapps;
        // Integer flag columns become booleans: any non-zero value is true.
        loja.isAlimentacao = cursor.getInt(cursor.getColumnIndex("is_alimentacao")) != 0;
        loja.temPromocao = cursor.getInt(cursor.getColumnIndex("tem_promocao")) != 0;
        loja.temVitrine = cursor.getInt(cursor.getColumnIndex("tem_vitrine")) != 0;
        // onyoInfo is always set on a loaded store, even though insertStore and updateStore accept
        // a null one.
        OnyoInfo onyoInfo = new OnyoInfo();
        onyoInfo.ativo = cursor.getInt(cursor.getColumnIndex("onyo_ativo")) != 0;
        loja.onyoInfo = onyoInfo;
        loja.localizacaoPisoUrl = cursor.getString(cursor.getColumnIndex("localizacao_piso_url"));
        loja.temCupom = cursor.getInt(cursor.getColumnIndex("tem_cupom")) != 0;
        loja.area = cursor.getString(cursor.getColumnIndex("area"));
        return loja;
    }
}
