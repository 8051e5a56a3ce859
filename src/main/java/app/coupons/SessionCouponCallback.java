/*
 * Handles a client-info request. On success, the returned ClientInfo saves itself into the
 * service's context. On error, the outcome is written to the one-element errorOut array. Neither
 * path logs anything.
 */
package app.coupons;

import app.api.ApiRequest;
import app.api.ResponseListener;

import android.app.Activity;
import android.content.Context;

import model.ClientInfo;

import shopping.AccountSession;

import tasks.TaskRunnable;

public final class SessionCouponCallback implements ResponseListener {

    public final CouponService service;
    public final Activity activity;
    public final Context context;
    public final String[] errorOut;

    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        // Error code -401 on an activity that is not finishing logs the user out and posts
        // TaskRunnable mode 2 with this callback, the context and the activity, leaving errorOut
        // empty. Any other case copies the error message into errorOut.
        if (request.error.getCodigo() == -401 && !this.activity.isFinishing()) {
            AccountSession.logout(this.service.context);
            this.activity.runOnUiThread(new TaskRunnable(2, this, this.context, this.activity));
            this.errorOut[0] = "";
        } else {
            this.errorOut[0] = request.error.getMensagem();
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        ClientInfo clientInfo = (ClientInfo) request.getResult();
        clientInfo.save(this.service.context);
    }

    public SessionCouponCallback(
            CouponService service,
            Activity activity,
            Context context,
            String[] errorOut
    ) {
        super();
        this.service = service;
        this.activity = activity;
        this.context = context;
        this.errorOut = errorOut;
    }
}
