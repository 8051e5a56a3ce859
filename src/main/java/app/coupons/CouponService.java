package app.coupons;

import android.app.Activity;
import android.os.Bundle;

import app.api.ApiRequest;
import app.api.CouponReservationRequest;
import app.api.ParkingCouponsRequest;
import app.api.RedeemCouponRequest;
import app.api.ValidarCompartilhamentoRequest;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamentoWPSListener;
import br.com.ralratro.frameworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Cupom;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import shopping.AccountSession;
import shopping.AppVersionChecker;

/**
 * The coupon requests of the parking payment (list, reserve, cancel, redeem, refresh the client), as
 * the parking framework's WPS listener. They run on a worker thread, their listeners too, and hand
 * results back through the arrays they are given; each outcome is logged to analytics. A coupon is
 * reserved for a Pix payment under the ticket's number, used up once the Pix is paid and, when coupons
 * are refundable, given back when it is not. A shown receipt may ask for a rating of the app; a failed
 * payment keeps that request off for the rest of the day.
 */
public class CouponService extends CouponBase implements MBFrameworkEstacionamentoWPSListener {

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

    /** Runs the request on the calling (worker) thread, its listener included. */
    private static void executar(ApiRequest request) {
        request.onPostExecute(request.doInBackground());
    }

    /**
     * Lists, on a worker thread, the client's coupons that grant a parking discount as the parking
     * framework's model, and hands them to the framework (null when the list failed: its dialog
     * shows on the framework's screen).
     */
    @Override
    public void listarCupons(PagarTicketWPSActivity.CouponCallback callback) {
        new Thread(() -> {
            ArrayList coupons = new ArrayList();
            boolean[] failed = {false};
            executar(new ParkingCouponsRequest(new ListCouponsCallback(this, coupons, callback.activity, callback.activity, failed),
                    AccountSession.getCookie(context)));
            callback.cuponsListados(failed[0] ? null : coupons);
        }).start();
    }

    /** Refreshes the client's session, then reserves the coupon for the ticket (on a worker thread). */
    @Override
    public String reservarCupom(Activity activity, String numeroTicket, String idCupom) {
        String[] erro = {null};
        executar(new ValidarCompartilhamentoRequest(new SessionCouponCallback(this, activity, activity, erro), AccountSession.getCookie(context)));
        if (erro[0] == null) {
            executar(new CouponReservationRequest(new ReserveCouponCallback(this, idCupom, numeroTicket, activity, activity, erro),
                    AccountSession.getCookie(context), idCupom, numeroTicket, true));
        }
        return erro[0];
    }

    /** A shown receipt may ask for a rating of the app, once per newer version. */
    @Override
    public void sucessoAoExibirComprovante(Activity activity) {
        AppVersionChecker.showRatingPrompt(activity);
    }

    @Override
    public void sucessoAoRealizarPagamento(String dataSaida, String numeroTicket, String dataPagamento, int valor, int minutosPermanencia,
                                           String bandeira, String ultimosDigitos, String identificador, String codigoAutorizacao,
                                           String tempoCobrado, int idPromocao, String idCupom, String placa, int valorMinimo,
                                           MBMeioPagamento.MBTipoPagamento tipoPagamento) {
        if (idCupom != null) {
            new Thread(() -> executar(new RedeemCouponRequest(new RedeemReservationCallback(this, idCupom, numeroTicket),
                    AccountSession.getCookie(context), idCupom, numeroTicket))).start();
        }
    }

    @Override
    public void erroAoRealizarPagamento(String numeroTicket, String mensagem, String idCupom, String placa, int valorMinimo,
                                        MBMeioPagamento.MBTipoPagamento tipoPagamento) {
        AppVersionChecker.recordErrorTime(context);
        if (idCupom != null && isRefundable()) {
            new Thread(() -> executar(new CouponReservationRequest(new CancelReservationCallback(this, idCupom, numeroTicket),
                    AccountSession.getCookie(context), idCupom, numeroTicket, false))).start();
        }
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
