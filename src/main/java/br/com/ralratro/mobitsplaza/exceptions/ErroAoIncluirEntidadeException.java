package br.com.ralratro.mobitsplaza.exceptions;

/** Não foi possível incluir a entidade no banco interno. */
public class ErroAoIncluirEntidadeException extends Exception {
}
