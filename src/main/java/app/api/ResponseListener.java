package app.api;

/**
 * Interface de callback para notificar a UI.
 *
 */
public interface ResponseListener {
	
	/**
	 * @param connection Referência para extrair dados da resposta
	 */
	public void conexaoRetornouComSucesso(ApiRequest connection);
	
	/**
	 * @param connection Referência para extrair dados da resposta
	 */
	public void conexaoRetornouComErro(ApiRequest connection);
}
