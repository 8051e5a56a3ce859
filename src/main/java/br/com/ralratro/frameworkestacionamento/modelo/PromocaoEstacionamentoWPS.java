/*
 * A WPS parking discount, built either from the gateway's JSON or from a Parcel, and otherwise
 * read through getters. Only idPromocao and titulo have setters, which MBCupomEstacionamentoWPS
 * uses to turn a coupon into a promotion. The Parcel form writes every field, using -1 for a
 * missing validity date and a byte for the coupon flag. The constructor and writeToParcel must
 * keep the same field order.
 */
package br.com.ralratro.frameworkestacionamento.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A WPS parking discount. A coupon promotion (isCupom) needs fiscal receipts worth at least
 * valorAlvo (cents); the others are simple discounts.
 */
public class PromocaoEstacionamentoWPS implements Parcelable {

    private int idPromocao;
    private String titulo;
    private String imagem;
    private String descricao;
    private Date dataValidade;
    private boolean cupom;
    /**
     * Amount in cents; 0 when the gateway omits it.
     */
    private int valorAlvo;
    private String regulamento;

    public PromocaoEstacionamentoWPS() {
    }

    /** Reads a promotion of the WPS gateway; dataValidade is "yyyy-MM-dd". */
    public PromocaoEstacionamentoWPS(JSONObject json) throws JSONException {
        // idPromocao is required: getInt throws JSONException when it is missing or not a number.
        // Every other field has a default.
        idPromocao = json.getInt("idPromocao");
        titulo = json.optString("titulo", "");
        imagem = json.optString("imagem", "");
        descricao = json.optString("descricao", "");
        cupom = json.optBoolean("cupom", false);
        valorAlvo = json.optInt("valorAlvo", 0);
        regulamento = json.optString("regulamento", "");
        // An absent or empty dataValidade leaves the date null.
        if (!json.optString("dataValidade", "").isEmpty()) {
            try {
                // Locale.US keeps parsing independent of the device language. The parsed date is
                // midnight in the device's default time zone, and text that cannot be parsed
                // leaves the date null.
                dataValidade = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(json.getString("dataValidade"));
            } catch (ParseException e) {
                dataValidade = null;
            }
        }
    }

    protected PromocaoEstacionamentoWPS(Parcel in) {
        idPromocao = in.readInt();
        titulo = in.readString();
        imagem = in.readString();
        descricao = in.readString();
        long validade = in.readLong();
        // -1 is the marker writeToParcel uses for "no date".
        dataValidade = validade != -1 ? new Date(validade) : null;
        // The boolean travels as one byte, 1 for true and 0 for false.
        cupom = in.readByte() != 0;
        valorAlvo = in.readInt();
        regulamento = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idPromocao);
        dest.writeString(titulo);
        dest.writeString(imagem);
        dest.writeString(descricao);
        // A null date is written as -1 so the reader can restore it as null.
        dest.writeLong(dataValidade != null ? dataValidade.getTime() : -1);
        dest.writeByte((byte) (cupom ? 1 : 0));
        dest.writeInt(valorAlvo);
        dest.writeString(regulamento);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PromocaoEstacionamentoWPS> CREATOR = new Creator<PromocaoEstacionamentoWPS>() {
        @Override
        public PromocaoEstacionamentoWPS createFromParcel(Parcel in) {
            return new PromocaoEstacionamentoWPS(in);
        }

        @Override
        public PromocaoEstacionamentoWPS[] newArray(int size) {
            return new PromocaoEstacionamentoWPS[size];
        }
    };

    public int getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(int idPromocao) {
        this.idPromocao = idPromocao;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getImagem() {
        return imagem;
    }

    public String getDescricao() {
        return descricao;
    }

    public Date getDataValidade() {
        return dataValidade;
    }

    public boolean isCupom() {
        return cupom;
    }

    public int getValorAlvo() {
        return valorAlvo;
    }

    public String getRegulamento() {
        return regulamento;
    }
}
