/*
 * One accepted payment method, identified only by its enum type. EstacionamentoPreferences stores
 * the constant names, so renaming a constant changes what is written and no longer matches values
 * stored earlier.
 */
package br.com.ralratro.frameworkestacionamento.modelo;

import java.io.Serializable;

/**
 * A payment method the host app accepts for WPS tickets.
 */
public class MBMeioPagamento implements Serializable {

    public enum MBTipoPagamento {
        MBTipoPagamentoPix,
        MBTipoPagamentoCartao
    }

    private final MBTipoPagamento tipo;

    public MBMeioPagamento(MBTipoPagamento tipo) {
        this.tipo = tipo;
    }

    public MBTipoPagamento getTipo() {
        return tipo;
    }
}
