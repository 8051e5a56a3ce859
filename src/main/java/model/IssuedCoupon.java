package model;

import org.json.JSONObject;

/** A coupon issued to the client, with the QR code to redeem it. */
public class IssuedCoupon {

    public Cupom coupon;
    public String qrCodeUrl;

    /** The coupon and its QR code are set by the request from the rest of the response. */
    public IssuedCoupon(JSONObject json) {
    }
}
