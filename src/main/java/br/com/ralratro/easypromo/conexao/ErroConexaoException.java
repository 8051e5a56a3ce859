/*
 * Exception that carries an integer error code, an optional message and, from the client
 * constructor, a ClientInfo under code -428. getMensagem returns an empty string when there is no
 * message. getRecursoMensagemErro maps a code to a string resource.
 */
package br.com.ralratro.easypromo.conexao;

import br.com.ralratro.mobitsplaza.integradoreasypromo.R;

import model.ClientInfo;

public class ErroConexaoException extends Exception {
    public int codigo;
    public String mensagem;
    /** The client the server sent back with a 428 answer. */
    public ClientInfo cliente;

    public ErroConexaoException(int codigo) {
        this.codigo = codigo;
    }

    public ErroConexaoException(int codigo, String mensagem) {
        this.codigo = codigo;
        this.mensagem = mensagem;
    }

    public ErroConexaoException(ClientInfo cliente) {
        this(-428);
        this.cliente = cliente;
    }

    public final int getCodigo() {
        return codigo;
    }

    public final String getMensagem() {
        return mensagem != null ? mensagem : "";
    }

    /**
     * Only -1000 selects the no-internet text; -1001 and every other code fall through to the
     * unexpected-error text.
     */
    public static int getRecursoMensagemErro(int codigo) {
        int recurso = R.string.ep_erro_conexao_inesperado;
        switch (codigo) {
            case -1001:
                break;
            case -1000:
                recurso = R.string.ep_erro_sem_internet;
                break;
            default:
                break;
        }
        return recurso;
    }
}
