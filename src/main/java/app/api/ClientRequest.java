/*
 * Posts the term-acceptance date to a caller-given path and expects the updated client record
 * back. getBody sends at most one form field, and parseResponse requires a "cliente" object and
 * returns it as a ClientInfo. handleError maps 428 to an exception carrying that client and 400 to
 * a joined list of messages. Cookie handling comes from SessionRequest.
 */
package app.api;

import model.ClientInfo;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import util.DateFormatter;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Atualizar dado(s) do cliente com o servidor.
 */
public final class ClientRequest extends SessionRequest {
		
		public final String url;
		public final long acceptedAt;

		/**
		 * @param acceptedAt data de aceite do termo, enviada somente se maior que zero.
		 */
		public ClientRequest(ResponseListener listener, String sessionCookie, String url, long acceptedAt) {
			super(listener, sessionCookie);
			this.url = url;
			this.acceptedAt = acceptedAt;
		}

		@Override
		public final HttpEntity getBody() throws UnsupportedEncodingException {
			final List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			// With acceptedAt at 0 or below the form is empty, so the POST carries no fields at
			// all.
			if (acceptedAt > 0)
				nvp.add(new BasicNameValuePair("termo_aceito_em", DateFormatter.formatDate(acceptedAt)));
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
			ClientInfo cliente = null;
			
			// A success body without a usable "cliente" fails with -1001 instead of producing a
			// ClientInfo.
			if (RequestUtils.isNullField(responseBody, "cliente"))
				throw new ErroConexaoException(-1001);
			
			JSONObject consulta = new JSONObject(responseBody).getJSONObject("cliente");
			cliente = new ClientInfo(consulta);
			
			return cliente;
		}
		
		@Override
		public final void handleError(int statusCode, String responseBody) throws JSONException, ErroConexaoException {
			// 428 carries the client whose registration must be completed first; 422 and all other
			// codes go to the superclass.
			if (statusCode == 428) {
				// cliente(...) comes from outside this class. The thrown exception carries the
				// client object, not a code and message.
				throw new ErroConexaoException(cliente(responseBody));
			} else if (statusCode == 400) {
				
				final JSONObject o = new JSONObject(responseBody);
				final StringBuilder msg = new StringBuilder();
				
				final JSONArray errors = o.getJSONArray("errors");
				// Messages are separated by newlines with no trailing one. The last index is
				// always read, so the array must not be empty.
				for (int i = 0; i < errors.length() - 1; i++) {
					msg.append(errors.getString(i)).append('\n');
				}
				msg.append(errors.getString(errors.length() - 1));
				
				throw new ErroConexaoException(-400, msg.toString());

			} else {
				super.handleError(statusCode, responseBody);
			}
		}
	}
