/*
 * Ties a loyalty modality's code, name and subtitle to its coupon list. The list is stored as
 * given and not copied, so changes made through either reference are shared.
 */
package modelo;

import java.util.ArrayList;

import model.Cupom;

/** A loyalty modality and the coupons it gives. */
public class Modalidade {

    public String codigoModalidade;
    public String nome;
    public String subtitulo;
    public ArrayList<Cupom> cupons;

    public Modalidade(String codigoModalidade, String nome, String subtitulo, ArrayList<Cupom> cupons) {
        this.codigoModalidade = codigoModalidade;
        this.nome = nome;
        this.subtitulo = subtitulo;
        this.cupons = cupons;
    }
}
