package br.com.ralratro.mobitsplaza.exceptions;

/** Não foi possível buscar a entidade no banco interno. */
public class ErroAoBuscarEntidadeException extends RuntimeException {
}
