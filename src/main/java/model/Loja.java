/*
 * A store built from server JSON or from a Parcel, with its contacts, floors and phones kept as
 * lists. The get...String methods flatten those lists into delimited strings. writeToParcel and
 * the Parcel constructor serialize the fields in one fixed order that must stay the same on both
 * sides. Fields the JSON constructor does not read, such as url, email, pisos and the phone lists,
 * keep their defaults until a caller fills them.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** A store of the mall. */
public class Loja implements Parcelable {

    public int id;
    public String nome;
    /** Empty, not null, until the details arrive: the lojas table requires it. */
    public String segmento = "";
    public String descricao;
    public String url;
    public String email;
    public String imagemUrl;
    /**
     * Starts empty rather than null, like segmento.
     */
    public String urlThumb = "";
    public String area;
    public String luc;
    public String reservaMesaTipo;
    public String vitrineParceiroTipo;
    public String vitrineParceiroUrl;
    public String localizacaoPisoUrl;
    public float latitude;
    public float longitude;
    public int pisoId;
    public boolean isAlimentacao;
    public boolean temVitrine;
    public boolean temPromocao;
    public boolean temCupom;
    /** A featured store (favourites' tipoLoja 1). */
    public boolean lojaDestaque;
    public OnyoInfo onyoInfo;
    public ArrayList<SpecialContact> contatosEspeciais = new ArrayList<>();
    public ArrayList<Floor> pisos = new ArrayList<>();
    public ArrayList<String> telefones = new ArrayList<>();
    public ArrayList<String> whatsapps = new ArrayList<>();
    /** The store's detail text (hours, contacts) the server sends with one store; null until fetched. */
    public String detalhes;
    /** Position of the store on the floor plan image. */
    public float coordenadaX;
    public float coordenadaY;
    /** The promotion the store takes part in, or null. */
    public Promocao promocao;

    public Loja() {
    }

    /** From the server's "loja" object. */
    public Loja(JSONObject json) throws JSONException {
        // id and nome are required and throw JSONException when missing; every other field falls
        // back to an empty string, false, null or 0.
        id = json.getInt("id");
        nome = json.getString("nome");
        segmento = json.optString("segmento", "");
        descricao = json.optString("descricao", "");
        urlThumb = json.optString("url_thumb", "");
        area = json.optString("area", "");
        luc = json.optString("luc", "");
        isAlimentacao = json.optBoolean("alimentacao");
        // null both for an absent key and for a JSON null, otherwise the text as sent.
        detalhes = json.isNull("detalhes") ? null : json.getString("detalhes");
        // onyoInfo is created only when an onyo object is present, so null means the server sent
        // none.
        JSONObject onyo = json.optJSONObject("onyo");
        if (onyo != null) {
            onyoInfo = new OnyoInfo();
            onyoInfo.ativo = onyo.optBoolean("ativo");
        }
        // Parsed by Promocao's own constructor, whose JSONException propagates out of this one.
        promocao = json.isNull("promocao") ? null : new Promocao(json.getJSONObject("promocao"));
        JSONObject localizacao = json.optJSONObject("geolocalizacao");
        if (localizacao != null) {
            // optDouble gives NaN for a missing or non-numeric coordinate, and the float cast
            // keeps it as NaN; without geolocalizacao both stay 0.
            latitude = (float) localizacao.optDouble("latitude");
            longitude = (float) localizacao.optDouble("longitude");
        }
    }

    public String getTelefonesString() {
        // Example: telefones ["111", "222"] gives "111,222", and an empty list gives an empty
        // string.
        return TextUtils.join(",", telefones);
    }

    public String getWhatsappsString() {
        return TextUtils.join(",", whatsapps);
    }

    /** "a::b::c" per contact, joined by ",,"; an empty field is "_sem_valor_". */
    public String getContatosEspeciaisString() {
        // Example: ("Gerência", "3222", "") and ("SAC", null, null) give
        // "Gerência::3222::_sem_valor_,,SAC::_sem_valor_::_sem_valor_".
        ArrayList<String> contatos = new ArrayList<>();
        for (SpecialContact contato : contatosEspeciais) {
            contatos.add(campo(contato.nome) + "::" + campo(contato.telefone) + "::" + campo(contato.email));
        }
        return TextUtils.join(",,", contatos);
    }

    /** "id::nome::ordem" per floor, joined by ",,". */
    public String getPisosString() {
        ArrayList<String> lista = new ArrayList<>();
        for (Floor piso : pisos) {
            // Example: floors (1, "Térreo", 0) and (2, "Piso 1", 1) give "1::Térreo::0,,2::Piso
            // 1::1"; names are written as they are, with no placeholder.
            lista.add(piso.id + "::" + piso.nome + "::" + piso.ordem);
        }
        return TextUtils.join(",,", lista);
    }

    private static String campo(String valor) {
        // null and empty both map to the placeholder, so every contact always yields three
        // non-empty parts.
        return valor == null || valor.isEmpty() ? "_sem_valor_" : valor;
    }

    protected Loja(Parcel in) {
        id = in.readInt();
        nome = in.readString();
        segmento = in.readString();
        descricao = in.readString();
        url = in.readString();
        email = in.readString();
        imagemUrl = in.readString();
        urlThumb = in.readString();
        area = in.readString();
        luc = in.readString();
        reservaMesaTipo = in.readString();
        vitrineParceiroTipo = in.readString();
        vitrineParceiroUrl = in.readString();
        localizacaoPisoUrl = in.readString();
        detalhes = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        coordenadaX = in.readFloat();
        coordenadaY = in.readFloat();
        pisoId = in.readInt();
        // Six flags in the order writeToParcel packs them; index 4 is not a store flag but records
        // whether an onyo int follows.
        boolean[] flags = new boolean[6];
        in.readBooleanArray(flags);
        isAlimentacao = flags[0];
        temVitrine = flags[1];
        temPromocao = flags[2];
        temCupom = flags[3];
        lojaDestaque = flags[5];
        // The onyo int is read only when flag 4 was set, matching the conditional write.
        if (flags[4]) {
            onyoInfo = new OnyoInfo();
            onyoInfo.ativo = in.readInt() != 0;
        }
        // Each list is preceded by its count, and this loop reads that many (nome, telefone,
        // email) triples.
        for (int i = in.readInt(); i > 0; i--) {
            contatosEspeciais.add(new SpecialContact(in.readString(), in.readString(), in.readString()));
        }
        for (int i = in.readInt(); i > 0; i--) {
            // Only a floor's id, nome and ordem are parcelled, so its pointsOfInterest and stores
            // come back empty.
            Floor piso = new Floor();
            piso.id = in.readInt();
            piso.nome = in.readString();
            piso.ordem = in.readInt();
            pisos.add(piso);
        }
        // readStringList fills the lists this object already owns, in the order they were written.
        in.readStringList(telefones);
        in.readStringList(whatsapps);
        promocao = in.readParcelable(Promocao.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nome);
        dest.writeString(segmento);
        dest.writeString(descricao);
        dest.writeString(url);
        dest.writeString(email);
        dest.writeString(imagemUrl);
        dest.writeString(urlThumb);
        dest.writeString(area);
        dest.writeString(luc);
        dest.writeString(reservaMesaTipo);
        dest.writeString(vitrineParceiroTipo);
        dest.writeString(vitrineParceiroUrl);
        dest.writeString(localizacaoPisoUrl);
        dest.writeString(detalhes);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeFloat(coordenadaX);
        dest.writeFloat(coordenadaY);
        dest.writeInt(pisoId);
        // The array's length and order must match the six-slot read in the Parcel constructor.
        dest.writeBooleanArray(new boolean[]{isAlimentacao, temVitrine, temPromocao, temCupom, onyoInfo != null, lojaDestaque});
        if (onyoInfo != null) {
            dest.writeInt(onyoInfo.ativo ? 1 : 0);
        }
        // The count goes first so the reader knows how many contact triples follow.
        dest.writeInt(contatosEspeciais.size());
        for (SpecialContact contato : contatosEspeciais) {
            dest.writeString(contato.nome);
            dest.writeString(contato.telefone);
            dest.writeString(contato.email);
        }
        dest.writeInt(pisos.size());
        for (Floor piso : pisos) {
            dest.writeInt(piso.id);
            dest.writeString(piso.nome);
            dest.writeInt(piso.ordem);
        }
        dest.writeStringList(telefones);
        dest.writeStringList(whatsapps);
        // promocao may be null; writeParcelable records that, and the reader gets null back.
        dest.writeParcelable(promocao, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Loja> CREATOR = new Creator<Loja>() {
        @Override
        public Loja createFromParcel(Parcel in) {
            return new Loja(in);
        }

        @Override
        public Loja[] newArray(int size) {
            return new Loja[size];
        }
    };
}
