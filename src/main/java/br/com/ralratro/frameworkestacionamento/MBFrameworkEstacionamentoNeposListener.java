/*
 * Declares the callbacks through which the host app learns that a Nepos ticket query failed, or
 * that a Nepos payment failed or went through. Each callback is keyed by the ticket number.
 */
package br.com.ralratro.frameworkestacionamento;

/**
 * Set by the host app to learn the outcome of Nepos ticket queries and payments.
 */
public interface MBFrameworkEstacionamentoNeposListener {

    void erroAoRealizarConsultaNepos(String numeroTicket, String mensagem);

    /** codigoErro is the Nepos status code as text, or null when there is none. */
    void erroAoRealizarPagamentoNepos(String numeroTicket, String mensagem, String codigoErro);

    /** valor is in cents. */
    void sucessoAoRealizarPagamentoNepos(String numeroTicket, String identificacaoIntegracao, int valor, String placa,
                                         String dataTransacao, String bandeira, String ultimosDigitos, String codigoAutorizacao);
}
