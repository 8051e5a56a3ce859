/*
 * Sends the term-acceptance date and any extra form fields as a URL-encoded POST to a caller-given
 * path, then reads back the client record and the "url" and "modo" values from the server. getBody
 * builds the form, and parseResponse turns a success body into a ClientConfig. handleError turns
 * 400, 422 and 428 answers into ErroConexaoException and passes other codes to SessionRequest.
 */
package app.api;

import model.ClientInfo;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import util.DateFormatter;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enviar dados do cliente e obter a configuração retornada pelo servidor.
 */
public final class ClientConfigRequest extends SessionRequest {
		
		/**
		 * Returned unchanged by getPath, so it must already be the path the server expects.
		 */
		public final String url;
		public final long acceptedAt;
		/**
		 * Each entry becomes one form field, placed after termo_aceito_em. When null, only the
		 * date field can be sent.
		 */
		public final Map<String, String> formParams;

		/**
		 * Success result of parseResponse. client stays null when the server sends no "cliente"
		 * object.
		 */
		public static final class ClientConfig {
			public ClientInfo client;
			public String url;
			public String mode;
		}

		/**
		 * @param acceptedAt data de aceite do termo, enviada somente se maior que zero.
		 */
		public ClientConfigRequest(ResponseListener listener, String sessionCookie, String url,
				long acceptedAt, HashMap formParams) {
			super(listener, sessionCookie);
			this.url = url;
			this.acceptedAt = acceptedAt;
			// A raw HashMap is stored as a typed Map, so keys and values must be Strings or the
			// loop in getBody fails with ClassCastException.
			this.formParams = formParams;
		}

		@Override
		public final HttpEntity getBody() throws UnsupportedEncodingException {
			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			// Zero or a negative value means not accepted, so the field is left out. For example,
			// acceptedAt 0 with two form params sends just those two fields.
			if (acceptedAt > 0)
				nvp.add(new BasicNameValuePair("termo_aceito_em", DateFormatter.formatDate(acceptedAt)));

			if (formParams != null) {
				for (Map.Entry<String, String> param : formParams.entrySet()) {
					nvp.add(new BasicNameValuePair(param.getKey(), param.getValue()));
				}
			}

			// Non-ASCII values are percent-encoded as UTF-8 bytes.
			return new UrlEncodedFormEntity(nvp, "UTF-8");
		}

		@Override
		public final String getPath() {
			return url;
		}

		@Override
		public final String getHttpMethod() {
			return "POST";
		}
		
		@Override
		public final Object parseResponse(String responseBody) throws JSONException, ParseException,
                ErroConexaoException {
			ClientInfo clientInfo = null;
			
			final JSONObject o = new JSONObject(responseBody);
			// isNull is true both for a missing key and for JSON null, so either case gives a null
			// client instead of an exception.
			if (! o.isNull("cliente"))
				clientInfo = new ClientInfo(
						o.getJSONObject("cliente"));
			
			ClientConfig res = new ClientConfig();
			// getString throws JSONException when "url" or "modo" is absent, so every success body
			// must carry both.
			res.url = o.getString("url");
			res.mode = o.getString("modo");
			res.client = clientInfo;

			return res;
		}
		
		@Override
		public final void handleError(int statusCode, String responseBody) throws JSONException, ErroConexaoException {
			if (statusCode == 400 || statusCode == 422) {
				
				final JSONObject o = new JSONObject(responseBody);
				final StringBuilder msg = new StringBuilder();
				
				final JSONArray errors = o.getJSONArray("errors");
				// Messages are joined with newlines and no trailing one, so ["a","b"] gives
				// "a\nb". The last index is always read, so the array must hold at least one
				// entry.
				for (int i = 0; i < errors.length() - 1; i++) {
					msg.append(errors.getString(i)).append('\n');
				}
				msg.append(errors.getString(errors.length() - 1));
				
				// Validation messages reach the app as -400, whether the server answered 400 or
				// 422.
				throw new ErroConexaoException(-400, msg.toString());

			} else if (statusCode == 428) {

				// A 428 body must hold a "cliente" object. The exception carries the parsed client
				// instead of a code and message.
				JSONObject consulta = new JSONObject(responseBody).getJSONObject("cliente");
				ClientInfo cliente = new ClientInfo(consulta);
				throw new ErroConexaoException(cliente);

			} else {
				super.handleError(statusCode, responseBody);
			}
		}
	}
