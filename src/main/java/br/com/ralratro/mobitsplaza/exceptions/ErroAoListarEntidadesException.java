package br.com.ralratro.mobitsplaza.exceptions;

/** Não foi possível listar as entidades do banco interno. */
public class ErroAoListarEntidadesException extends RuntimeException {
}
