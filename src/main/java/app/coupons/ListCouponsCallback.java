/*
 * Receives the result of a parking-coupon list request and either fills a list handed in by the
 * caller or reports the failure. The coupons list and the one-element failed array are written
 * here and read by whoever supplied them, so they act as out-parameters. On success, each Cupom is
 * wrapped into the parking framework's coupon model through CouponService.buildModel. On error,
 * ShowErrorRunnable is posted to the UI thread, and its OK button goes through
 * ErrorDialogClickListener.
 */
package app.coupons;

import app.api.ApiRequest;
import app.api.ParkingCouponsRequest;
import app.api.ResponseListener;

import android.app.Activity;
import android.content.Context;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Cupom;

import shopping.AccountSession;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public final class ListCouponsCallback implements ResponseListener {

    public final CouponService service;
    public final ArrayList coupons;
    public final Activity activity;
    public final Context context;
    /**
     * A one-element array, so the callback can write a result the caller sees. Only the error path
     * writes to it, and it always writes true, so it never goes back to false here.
     */
    public final boolean[] failed;

    @Override
    public final void conexaoRetornouComErro(ApiRequest request) {
        int errorMessageId;
        boolean finishOnDismiss;
        // A -401 status with a live activity logs out and shows the expired-session message, which
        // leads to tratarSessaoExpirada. Any other error, or a finishing activity, shows the generic
        // list error instead.
        if (request.error.getCodigo() == -401 && !this.activity.isFinishing()) {
            // The logout happens before the dialog is queued, so the session is already gone by
            // the time OK calls tratarSessaoExpirada.
            AccountSession.logout(this.service.context);
            errorMessageId = R.string.erro_sessao_expirada;
            finishOnDismiss = true;
        } else {
            errorMessageId = R.string.erro_listar_cupons;
            finishOnDismiss = false;
        }
        this.activity.runOnUiThread(
                new ShowErrorRunnable(this, this.context, errorMessageId, finishOnDismiss, this.activity)
        );
        this.failed[0] = true;
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest request) {
        List<Cupom> couponsList = ((ParkingCouponsRequest) request).items;
        for (Cupom coupon : couponsList) {
            // If any of the five caught reflective exceptions occurs, that coupon's stack trace is
            // printed and the coupon is skipped. The remaining coupons are still added.
            try {
                // The parking framework's coupon model is loaded by name
                Class<?> plazaCouponClass = Class.forName("br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS");
                Object couponModel = this.service.buildModel(plazaCouponClass, coupon);
                this.coupons.add(couponModel);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public ListCouponsCallback(
            CouponService service,
            ArrayList coupons,
            Activity activity,
            Context context,
            boolean[] failed
    ) {
        super();
        this.service = service;
        this.coupons = coupons;
        this.activity = activity;
        this.context = context;
        this.failed = failed;
    }
}
