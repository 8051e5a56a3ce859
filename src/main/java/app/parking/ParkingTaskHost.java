/*
 * Holds the two requests in public fields, next to a static, reassignable DEFAULT_MODE of 0.
 */
package app.parking;

import app.api.ApiRequest;

/**
 * A parking screen that runs two requests at once behind one progress dialog; cancelling the
 * dialog stops them (DialogCancelHandler and CouponDialogCancelHandler, type 0).
 */
public class ParkingTaskHost {

    public static int DEFAULT_MODE = 0;

    public ApiRequest firstTask;
    public ApiRequest secondTask;
}
