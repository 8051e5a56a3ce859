package app.coupons;

import android.os.Bundle;

import app.api.ListResponse;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.frameworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Cupom;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import shopping.AccountSession;

/**
 * The coupon requests of the parking payment (list, reserve, cancel, redeem, refresh the client).
 * Their listeners run on the request's thread and hand results back through the arrays they are
 * given; each outcome is logged to analytics.
 */
public class CouponService extends CouponBase {

    public CouponService(RalratroPlazaActivity context) {
        super(context);
    }

    /** Logs a coupon request outcome, e.g. "reservar_cupom", with the coupon and reservation ids. */
    public static void logCoupon(CouponService service, String evento, boolean sucesso, String couponId, String reservationId) {
        Bundle params = new Bundle();
        params.putString("cupom_id", couponId);
        params.putString("reserva_id", reservationId);
        params.putString("sucesso", service.context.formatParam(service.context.getString(sucesso ? R.string.ga_sucesso_sim : R.string.ga_sucesso_nao)));
        service.context.analytics.logEvent(evento, params);
    }

    /**
     * Lists, on a worker thread, the client's coupons that grant a parking discount as the parking
     * framework's model, and hands them to the framework (null when the list failed: its dialog
     * shows on the framework's screen).
     */
    public void listarCupons(PagarTicketWPSActivity.CouponCallback callback) {
        new Thread(() -> {
            ArrayList coupons = new ArrayList();
            boolean[] failed = {false};
            ListResponse request = new ListResponse(new ListCouponsCallback(this, coupons, callback.activity, callback.activity, failed),
                    AccountSession.getCookie(context));
            request.onPostExecute(request.doInBackground());
            callback.cuponsListados(failed[0] ? null : coupons);
        }).start();
    }

    /** A model of the given class (a bean with setTitulo/setIdCupom/setIdDescontoWps) carrying the coupon's name, id and discount. */
    public Object buildModel(Class<?> type, Cupom cupom)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        Object model = type.getDeclaredConstructor().newInstance();
        type.getMethod("setTitulo", String.class).invoke(model, cupom.nome);
        type.getMethod("setIdCupom", String.class).invoke(model, String.valueOf(cupom.id));
        type.getMethod("setIdDescontoWps", int.class).invoke(model, cupom.idDescontoWps);
        return model;
    }
}
