/*
 * Has a single method, so a host can supply it as a lambda; it only reports failures and has no
 * success call.
 */
package br.com.ralratro.frameworkestacionamento;

/**
 * Given by the host app to every start method of {@link MBFrameworkEstacionamento}; receives the
 * reason when the framework could not start (the message begins with "Não foi possível iniciar o
 * MBFrameworkEstacionamento.").
 */
public interface Callback {

    void onErro(String mensagem);
}
