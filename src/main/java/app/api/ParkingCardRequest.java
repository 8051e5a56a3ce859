/*
 * Looks up a parking card with a signed GET whose parameters all sit in the path. The constructor
 * reads the API key and garage key from resources and computes the signature hash once. getPath
 * puts that hash in the apiKey segment, so the raw key is never sent. parseResponse needs a
 * "consulta" object and returns a CardInfo only when "cartaoValido" is true, otherwise throwing
 * -422 with the server message when there is one.
 */
package app.api;

import app.model.CardInfo;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.text.ParseException;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;
import shopping.SignatureUtils;

/**
 * Busca informações de um cartão de estacionamento.
 */
public final class ParkingCardRequest extends ApiRequest {
		
		// parâmetros
		public String cardNumber;
		public String garageKey;
		public String udid;

		// gerados
		public String requestHash;
		/**
		 * Used only as input to the hash and never sent.
		 */
		public String apiKey;

		/**
		 * Consultar um cartão de estacionamento.
		 * @param listener Método para exibir os dados retornados pelo servidor. Método de
		 * callback que vai atualizar a tela.<br>
		 * Ver {@link ResponseListener#conexaoRetornouComSucesso(ApiRequest)}.
		 * @param cardNumber número do cartão
		 * @param udid identificador do aparelho.
		 */
		public ParkingCardRequest(ResponseListener listener, String cardNumber, String udid) {
			super(listener);
			this.cardNumber = cardNumber;
			this.udid = udid;
			this.apiKey = RalratroPlazaApplication.instance.getResources().getString(R.string.estacionamento_api_key);
			this.garageKey = String.valueOf(RalratroPlazaApplication.instance.getResources().getString(R.string.chave_garagem));
			// Computed from the values at construction, so reassigning cardNumber, garageKey or
			// udid later changes the path but not the hash.
			this.requestHash = SignatureUtils.generateHash(cardNumber, garageKey, udid, apiKey);
		}

		@Override
		public final String getPath() {
			// Values are joined without escaping. Card "123", garage "G" and udid "U" give
			// "/consultarCartao/cartao/123/chaveGaragem/G/udid/U/apiKey/" followed by the hash.
			return "/consultarCartao/cartao/" + cardNumber +
					"/chaveGaragem/" + garageKey +
					"/udid/" + udid +
					"/apiKey/" + requestHash;
		}

		@Override
		public final String getHttpMethod() {
			return "GET";
		}

		@Override
		public final HttpEntity getBody() {
			return null;
		}

		@Override
		public final Object parseResponse(String responseBody) throws JSONException, ParseException,
                ErroConexaoException {
			CardInfo result = null;
			
			if (RequestUtils.isNullField(responseBody, "consulta"))
				throw new ErroConexaoException(-1001);
			
            JSONObject consulta = new JSONObject(responseBody).getJSONObject("consulta");
			// getBoolean throws JSONException when "cartaoValido" is absent.
			if (consulta.getBoolean("cartaoValido")) {
				result = new CardInfo(consulta);
			} else {
				// Cartão inválido
				if (!consulta.isNull("mensagem"))
					throw new ErroConexaoException(-422, consulta.getString("mensagem"));
				
				// A plain -422 when the server gives no message.
				throw new ErroConexaoException(-422);
			}
			
			return result;
		}

		@Override
		public final String getUrl() {
			return RalratroPlazaApplication.instance.getResources().getString(R.string.base_url_estacionamento) + getPath();
		}
}
