package model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** A store of the mall. */
public class Loja {

    public int id;
    public String nome;
    public String segmento;
    public String descricao;
    public String url;
    public String email;
    public String imagemUrl;
    public String urlThumb;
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
    public OnyoInfo onyoInfo;
    public ArrayList<SpecialContact> contatosEspeciais = new ArrayList<>();
    public ArrayList<Floor> pisos = new ArrayList<>();
    public ArrayList<String> telefones = new ArrayList<>();
    public ArrayList<String> whatsapps = new ArrayList<>();

    public Loja() {
    }

    /** From the server's "loja" object. */
    public Loja(JSONObject json) throws JSONException {
        id = json.getInt("id");
        nome = json.getString("nome");
        segmento = json.optString("segmento", "");
        descricao = json.optString("descricao", "");
        urlThumb = json.optString("url_thumb", "");
        area = json.optString("area", "");
        luc = json.optString("luc", "");
        isAlimentacao = json.optBoolean("alimentacao");
        JSONObject localizacao = json.optJSONObject("geolocalizacao");
        if (localizacao != null) {
            latitude = (float) localizacao.optDouble("latitude");
            longitude = (float) localizacao.optDouble("longitude");
        }
    }

    public String getTelefonesString() {
        return String.join(",", telefones);
    }

    public String getWhatsappsString() {
        return String.join(",", whatsapps);
    }

    /** "a::b::c" per contact, joined by ",,"; an empty field is "_sem_valor_". */
    public String getContatosEspeciaisString() {
        ArrayList<String> contatos = new ArrayList<>();
        for (SpecialContact contato : contatosEspeciais) {
            contatos.add(campo(contato.nome) + "::" + campo(contato.telefone) + "::" + campo(contato.email));
        }
        return String.join(",,", contatos);
    }

    /** "id::nome::ordem" per floor, joined by ",,". */
    public String getPisosString() {
        ArrayList<String> lista = new ArrayList<>();
        for (Floor piso : pisos) {
            lista.add(piso.id + "::" + piso.nome + "::" + piso.ordem);
        }
        return String.join(",,", lista);
    }

    private static String campo(String valor) {
        return valor == null || valor.isEmpty() ? "_sem_valor_" : valor;
    }
}
