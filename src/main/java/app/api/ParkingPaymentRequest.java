/*
 * Sends a parking card credit as a GET to a separate parking base URL, with every payment value as
 * a named segment of the path. The garage key and parking API key are read from resources in the
 * constructor, along with the device's IP address. sign() turns the fields and the parking API key
 * into the signature that getPath puts in the apiKey segment. parseResponse fails with -422 when
 * the payment is refused, and otherwise copies the consulta object into a CardInfo.
 */
package app.api;

import android.util.Log;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import app.model.CardInfo;
import shopping.SignatureUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParkingPaymentRequest extends ApiRequest {
    /**
     * Apart from cardNumber, all payment fields are set by the caller after construction and must
     * be in place before sign() and getPath run.
     */
    public String amount;
    public String creditCardHolderData;
    public String expiryDate;
    public String cardBrand;
    public String securityCode;
    public String documentNumber;
    public String transactionId;
    public String udid;
    public String cardHolderName;
    public String signature;
    public String cardNumber;
    /**
     * parkingApiKey is used only as input to the signature and never appears in the path itself.
     */
    public String parkingApiKey;
    public String garageKey;
    public String ipAddress;

    public ParkingPaymentRequest(ResponseListener responseListener, String cardNumber) {
        super(responseListener);
        this.cardNumber = cardNumber;
        parkingApiKey = RalratroPlazaApplication.instance.getResources().getString(R.string.estacionamento_api_key);
        garageKey = RalratroPlazaApplication.instance.getResources().getString(R.string.chave_garagem);

        // The IP is read once here, so later network changes are not reflected in the path or
        // signature of this request.
        this.ipAddress = getLocalIpAddress();
    }

    // First non-loopback IPv4 address of any interface, or "0.0.0.0" if none can be read.
    private String getLocalIpAddress() {
        try {
            // Interfaces and addresses are scanned in enumeration order, and the first IPv4
            // address that is not loopback wins; IPv6 addresses are skipped.
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("getLocalIpAddress", ex.toString());
        }
        return "0.0.0.0";
    }

    @Override
    public final String getHttpMethod() {
        return HttpGet.METHOD_NAME;
    }

    @Override
    public final String getPath() {
        // Segments come in label/value pairs in a fixed order. Values are appended unencoded, and
        // a null field appears as the text null.
        StringBuffer stringBufferURL = new StringBuffer();
        stringBufferURL.append("/creditarCartao");
        stringBufferURL.append("/numeroCartao");
        stringBufferURL.append("/").append(cardNumber);
        stringBufferURL.append("/chaveGaragem");
        stringBufferURL.append("/").append(garageKey);
        stringBufferURL.append("/valor");
        stringBufferURL.append("/").append(amount);
        stringBufferURL.append("/cartaoDeCredito");
        stringBufferURL.append("/").append(creditCardHolderData);
        stringBufferURL.append("/validade");
        stringBufferURL.append("/").append(expiryDate);
        stringBufferURL.append("/bandeira");
        stringBufferURL.append("/").append(cardBrand);
        stringBufferURL.append("/codigoDeSeguranca");
        stringBufferURL.append("/").append(securityCode);
        stringBufferURL.append("/enderecoIP");
        stringBufferURL.append("/").append(ipAddress);
        stringBufferURL.append("/cpfCnpj");
        stringBufferURL.append("/").append(documentNumber);
        stringBufferURL.append("/idTransacao");
        stringBufferURL.append("/").append(transactionId);
        stringBufferURL.append("/udid");
        stringBufferURL.append("/").append(udid);
        stringBufferURL.append("/portador");
        stringBufferURL.append("/").append(cardHolderName);
        stringBufferURL.append("/apiKey");
        // The apiKey segment carries signature, so sign() has to run before the path is built or
        // this segment reads null.
        stringBufferURL.append("/").append(signature);
        return stringBufferURL.toString();
    }

    @Override
    public final String getUrl() {
        // getUrl is overridden so this request uses the parking base URL rather than the one used
        // for the other requests.
        return RalratroPlazaApplication.instance.getResources().getString(R.string.base_url_estacionamento) + getPath();
    }

    @Override
    public final HttpEntity getBody() {
        return null;
    }

    @Override
    public final Object parseResponse(String responseText) throws JSONException, ErroConexaoException {
        JSONObject object = new JSONObject(responseText).getJSONObject("consulta");
        // pagamentoAceito is required, and getBoolean throws JSONException when it is missing.
        boolean paymentAccepted = object.getBoolean("pagamentoAceito");
        // A refused payment becomes -422, carrying mensagem when the server sent one.
        if (!paymentAccepted) {
            if (!object.isNull("mensagem"))
                throw new ErroConexaoException(-422, object.getString("mensagem"));
            else
                throw new ErroConexaoException(-422);
        }
        CardInfo result = new CardInfo();
        // Optional fields fall back to "" or 0 when absent or JSON null. paymentAccepted can only
        // be true here, since refused payments were thrown above.
        result.cardNumber = !object.isNull("numeroCartao") ? object.getString("numeroCartao") : "";
        result.message = !object.isNull("mensagem") ? object.getString("mensagem") : "";
        result.paymentAccepted = !object.isNull("pagamentoAceito") ? object.getBoolean("pagamentoAceito") : false;
        result.receipt = !object.isNull("comprovante") ? object.getString("comprovante") : "";
        result.rps = !object.isNull("rps") ? object.getString("rps") : "";
        result.rpsSeries = !object.isNull("serieRps") ? object.getString("serieRps") : "";
        result.errorCode = !object.isNull("errorCode") ? object.getInt("errorCode") : 0;
        return result;
    }

    @Override
    public final void sign() {
        // The signature covers the same values as the path except the card holder's name, in a
        // fixed order ending with parkingApiKey; the result is stored before super.sign() runs.
        this.signature = SignatureUtils.buildSignature(cardNumber, garageKey, amount, creditCardHolderData, expiryDate, cardBrand, securityCode, ipAddress, documentNumber, transactionId, udid, parkingApiKey);
        super.sign();
    }
}
