package model;

import org.json.JSONException;
import org.json.JSONObject;

/** A coupon issued to the client, with its reservation code and the QR code to redeem it. */
public class IssuedCoupon {

    public int id;
    public String codigo;
    public String validade;
    public Cupom coupon;
    public String qrCodeUrl;

    public IssuedCoupon(JSONObject json) throws JSONException {
        id = json.getInt("id");
        codigo = json.getString("codigo");
        validade = json.optString("validade", "");
    }
}
