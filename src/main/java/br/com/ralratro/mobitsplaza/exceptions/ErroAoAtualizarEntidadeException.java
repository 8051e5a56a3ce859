package br.com.ralratro.mobitsplaza.exceptions;

/** Não foi possível atualizar a entidade no banco interno. */
public class ErroAoAtualizarEntidadeException extends Exception {
}
