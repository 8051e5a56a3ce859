/*
 * Reads three fields of a JSON object once, at construction; missing text fields become empty
 * strings and a missing flag becomes false.
 */
package model;

import org.json.JSONObject;

/**
 * The app's entry in the store, from the mall's start-up data: its link (a market:// link or a web
 * page) and whether the installed version is below the minimum the mall still serves.
 */
public class AppStoreInfo {

    private String url;
    public boolean atualizacaoObrigatoria;
    public String mensagem;

    public AppStoreInfo(JSONObject json) {
        // url is read only through getUrl; an absent url_loja gives an empty string, never null.
        url = json.optString("url_loja", "");
        atualizacaoObrigatoria = json.optBoolean("atualizacao_obrigatoria");
        mensagem = json.optString("mensagem", "");
    }

    public String getUrl() {
        return url;
    }
}
