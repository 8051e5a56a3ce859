package br.com.ralratro.mobitsplaza.exceptions;

/** Não foi possível salvar a entidade no banco interno. */
public class ErroAoSalvarEntidadeException extends Exception {
}
