package br.com.ralratro.mobitsplaza.exceptions;

/** A list by area was opened without an area chosen (intent extra "area"). */
public class AreaAtualNaoEscolhidaException extends Exception {

    public AreaAtualNaoEscolhidaException() {
        super("Nenhuma área atual escolhida");
    }
}
