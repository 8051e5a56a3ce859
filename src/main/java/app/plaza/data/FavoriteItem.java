package app.plaza.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DTO
 * Representa um item da tabela favoritos.
 */

public final class FavoriteItem implements Parcelable {
    /**
     * Projection for every favoritos query. The names must match the columns PlazaDatabaseHelper
     * creates, because the DAO reads each value by column name.
     */
    public static final String[] COLUMNS = {"_id", "loja_id", "nome", "url_thumb", "tipoLoja"};

    /**
     * Número identificador do item na tabela favoritos.
     * Utilizado apenas localmente, não tem relação com o id da loja.
     */
    public long favoriteId;

    /**
     * Número identificador da loja.
     */
    public int lojaId;

    /**
     * Nome comercial da loja.
     */
    public String nome;

    /**
     * String da URL miniatura (thumbnail) da imagem da loja.
     */
    public String urlThumb;

    public int tipoLoja;

    public static final Creator<FavoriteItem> CREATOR = new Creator<FavoriteItem>() {
        public FavoriteItem createFromParcel(Parcel parcel) {
            return new FavoriteItem(parcel);
        }

        public FavoriteItem[] newArray(int size) {
            return new FavoriteItem[size];
        }
    };

    public FavoriteItem() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods, or later values shift into the wrong fields.
     */
    public FavoriteItem(Parcel parcel) {
        this.favoriteId = parcel.readLong();
        this.lojaId = parcel.readInt();
        this.nome = parcel.readString();
        this.urlThumb = parcel.readString();
        this.tipoLoja = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.favoriteId);
        parcel.writeInt(this.lojaId);
        parcel.writeString(this.nome);
        parcel.writeString(this.urlThumb);
        parcel.writeInt(this.tipoLoja);
    }

}
