package br.com.ralratro.mobitsplaza.exceptions;

/** Não foi possível excluir a entidade do banco interno. */
public class ErroAoExcluirEntidadeException extends Exception {

    public ErroAoExcluirEntidadeException(Throwable cause) {
        super(cause);
    }
}
