/*
 * Reads one entry of the points statement from JSON and never throws. Missing text keys become
 * empty strings. expiracao and pontos are checked with isNull, so an absent key or a JSON null
 * stays null and never becomes "" or NaN.
 */
package modelo;

import org.json.JSONObject;

/** One entry of the loyalty points statement. */
public class FidelidadeLancamento {

    public String descricao;
    public String data;
    /** The date these points expire, or null. */
    public String expiracao;
    /** The points of this entry, or null when the server sent none. */
    public Double pontos;

    public FidelidadeLancamento(JSONObject json) {
        descricao = json.optString("descricao");
        data = json.optString("data");
        expiracao = json.isNull("expiracao") ? null : json.optString("expiracao");
        pontos = json.isNull("pontos") ? null : json.optDouble("pontos");
    }
}
