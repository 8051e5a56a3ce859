/*
 * Lists the 25 column names of the stores table in one fixed order. An index into COLUMNS names
 * the same column as that index in a cursor queried with this array. Adding or moving a name
 * shifts every later index.
 */
package schema;

/** The columns of the lojas table of the internal database. */
public final class StoreColumns {

    public static final String[] COLUMNS = {"_id", "nome", "segmento", "descricao", "url", "email", "imagem_url",
            "latitude", "longitude", "localizacao_piso_id", "is_alimentacao", "tem_vitrine", "tem_promocao",
            "telefones", "contatos_especiais", "pisos", "onyo_ativo", "localizacao_piso_url", "tem_cupom", "area",
            "reserva_mesa_tipo", "reserva_mesa_url", "vitrine_parceiro_tipo", "vitrine_parceiro_url", "whatsapps"};
}
