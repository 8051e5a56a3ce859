/*
 * Reads id, code and validity with the opt getters, so a missing id is 0 and missing strings are
 * empty; coupon and qrCodeUrl stay null until set.
 */
package model;

import org.json.JSONObject;

/** A coupon issued to the client: its code and validity, and the QR code to redeem it. */
public class IssuedCoupon {

    public int id;
    public String codigo;
    public String validade;
    public Cupom coupon;
    public String qrCodeUrl;

    /** The coupon and its QR code are set by the request from the rest of the response. */
    public IssuedCoupon(JSONObject json) {
        id = json.optInt("id");
        codigo = json.optString("codigo");
        validade = json.optString("validade");
    }
}
