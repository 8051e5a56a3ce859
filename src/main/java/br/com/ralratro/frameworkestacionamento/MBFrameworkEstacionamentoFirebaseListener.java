package br.com.ralratro.frameworkestacionamento;

/**
 * Set by the host app that wants the framework's Firebase events; the framework calls nothing on it
 * yet.
 */
public interface MBFrameworkEstacionamentoFirebaseListener {
}
