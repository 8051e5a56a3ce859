/*
 * Sends the contact form as a URL-encoded POST to a fixed path, optionally with platform, device
 * model, OS and app version. Callers set the public fields after construction, and getBody reads
 * them when the body is built, filling the device fields itself. Success is reported as Boolean
 * true only for an empty response body. A 400 answer becomes an exception holding the server's
 * messages.
 */
package app.api;

import android.content.pm.PackageManager;
import android.os.Build;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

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
 * Enviar mensagem de contato do formulário.
 */
public final class ContactRequest extends SessionRequest {
		
		// atributos
		public String name;
		public String phone;
		public String email;
		public String subject;
		public String message;
		/**
		 * Boxed, so setting it to null makes the unboxing in getBody throw NullPointerException.
		 */
		public Boolean includeDevice = false;
		// = body
		public String platform = "Android";
		/**
		 * Overwritten in getBody when includeDevice is true, which replaces any value set earlier;
		 * osVersion and deviceModel likewise.
		 */
		public String appVersion;
		public String deviceModel;
		public String osVersion;
		public String ddd;

		/**
		 * Enviar mensagem de contato do usuário.<br>
		 *
		 * @param listener Método para exibir os dados retornados pelo servidor. Método de
		 * Callback que atualiza a tela.<br>
		 * Ver {@link ResponseListener#conexaoRetornouComSucesso(ApiRequest)}.
		 * @param sessionCookie String
		 */
		public ContactRequest(ResponseListener listener, String sessionCookie) {
			super(listener, sessionCookie);
			
		}

		@Override
		public final String getPath() {
			return "/api/v2/contato.json";
		}

		@Override
		public final String getHttpMethod() {
			return "POST";
		}

		@Override
		public final boolean shouldCache() {
			// Contact messages are never served from cache, so every call posts again.
			return false;
		}

		@Override
		public final HttpEntity getBody() throws UnsupportedEncodingException {
			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			// These six fields are added on every call, whatever their values.
			nvp.add(new BasicNameValuePair("assunto", subject));
			nvp.add(new BasicNameValuePair("mensagem", message));
			nvp.add(new BasicNameValuePair("nome", name));
			nvp.add(new BasicNameValuePair("email", email));
			nvp.add(new BasicNameValuePair("celular", phone));
			nvp.add(new BasicNameValuePair("ddd", ddd));
			
			// Device data is read here, when the body is built, not in the constructor.
			if (includeDevice) {
				nvp.add(new BasicNameValuePair("plataforma", platform));
				try {
					// If the package is not found, the exception is swallowed and appVersion keeps
					// its earlier value, which is null unless set by hand.
					this.appVersion = RalratroPlazaApplication.instance.getPackageManager()
							.getPackageInfo(RalratroPlazaApplication.instance.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {}

				// For example, manufacturer "M", brand "B" and model "X" give "M/B/X".
				this.deviceModel = android.os.Build.MANUFACTURER + "/" + 
						android.os.Build.BRAND + "/" + 
						android.os.Build.MODEL;
				this.osVersion = android.os.Build.VERSION.RELEASE;
				        			
				nvp.add(new BasicNameValuePair("modelo", this.deviceModel));
				nvp.add(new BasicNameValuePair("versao_sistema", this.osVersion));
				nvp.add(new BasicNameValuePair("versao_aplicativo", this.appVersion));
			}
			
			return new UrlEncodedFormEntity(nvp, "UTF-8");
		}

		@Override
		public final Object parseResponse(String responseBody) throws JSONException, ParseException,
                ErroConexaoException {
			// Any non-empty body, even "{}", gives false, and that value is the result the
			// listener sees.
			if (responseBody.equals(""))
				return true;
			return false;
		}
		
		@Override
		public final void handleError(int statusCode, String responseBody) throws JSONException, ErroConexaoException {
			String mensagem = "";
			JSONArray jArray;
			
			if (statusCode == 400) {
				JSONObject jsonObj = new JSONObject(responseBody);
		
					// A 400 without "errors" still throws, with an empty message.
					if (!jsonObj.isNull("errors")) {
						jArray = jsonObj.getJSONArray("errors");

						for (int i = 0; i < jArray.length(); i++) {

							// A newline goes only between messages, so ["a","b"] gives "a\nb" and
							// an empty array gives "".
							if (!mensagem.isEmpty())
								mensagem += "\n";
							mensagem += jArray.getString(i);
						}
					}
		
					throw new ErroConexaoException(-400, mensagem);
			} else {
				super.handleError(statusCode, responseBody);
			}
		}
	}
