package br.com.ralratro.mobitsplaza.conexao;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

/** An error answered by the Mobilicidade API, with its own code and message. */
public class ErroConexaoMobilicidadeException extends ErroConexaoException {

    public ErroConexaoMobilicidadeException(int codigo, String mensagem) {
        super(codigo, mensagem);
    }
}
