/*
 * Listener that stores a finished request's outcome in one-element arrays owned by the caller.
 * Code that ran the request synchronously can then read the token or the error right after.
 */
package app.api;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

/**
 * Responder ao fim da requisição e capturar o token ou o erro.
 */
public final class ResultCapture implements ResponseListener {

    public final LinkcAuthRequest.LinkcToken [] results;
    public final ErroConexaoException [] errors;

    public ResultCapture(LinkcAuthRequest.LinkcToken [] results, ErroConexaoException [] errors) {
        this.results = results;
        this.errors = errors;
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest response) {
        this.errors[0] = response.error;
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest response) {
        // The cast expects the request's result to be a LinkcToken.
        this.results[0] = (LinkcAuthRequest.LinkcToken)response.getResult();
    }
}
