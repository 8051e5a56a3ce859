package model;

import org.json.JSONException;
import org.json.JSONObject;

/** A discount coupon, optionally of one store. */
public class Cupom {

    public int id;
    public String nome;
    public String descricao;
    public String codigo;
    public String urlImagem;
    public String validade;
    public Loja store;

    public Cupom(JSONObject json) throws JSONException {
        id = json.getInt("id");
        nome = json.getString("nome");
        descricao = json.optString("descricao", "");
        codigo = json.optString("codigo", "");
        urlImagem = json.optString("url_imagem", "");
        validade = json.optString("validade", "");
    }
}
