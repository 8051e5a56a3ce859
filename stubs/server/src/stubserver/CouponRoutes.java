// Part of the stand-in for the mall's and its partners' HTTP APIs (which cannot be had): the mall's API that
// holds a coupon for a parking payment and gives it back.
package stubserver;

import org.json.JSONObject;

import stubserver.Http.Req;
import stubserver.Http.Res;

/**
 * Reservations of the mall's coupons for a payment (session; form codigo_reserva):
 * POST /mall/api/v1/cupons_emitidos/{cupom}/reservar.json holds the coupon for the client under the code, and
 * POST /mall/api/v1/cupons_emitidos/{cupom}/cancelar_reserva.json gives it back. A reservation is an issued
 * coupon whose code is the reservation code, so redeeming (StubServer) uses it up; a coupon used once
 * cannot be reserved again.
 */
final class CouponRoutes implements StubServer.Routes {

    @Override
    public void reset(StubServer server) {
    }

    @Override
    public Res route(StubServer server, Req r) throws Exception {
        boolean reserve = r.path.endsWith("/reservar.json"), cancel = r.path.endsWith("/cancelar_reserva.json");
        if (!r.prefix.equals("/mall") || !r.method.equals("POST") || r.segments.size() != 5
                || !r.path.startsWith("/api/v1/cupons_emitidos/") || !reserve && !cancel) return null;
        JSONObject acc = server.sessionAccount(r);
        if (acc == null) return Res.empty(401);
        JSONObject coupon = StubServer.find(server.mall.getJSONArray("cupons"), "id", r.segments.get(3));
        String code = r.param("codigo_reserva").trim();
        if (coupon == null || code.isEmpty()) return StubServer.errors(400, "Cupom inválido");
        JSONObject held = null;
        int last = 0;
        for (JSONObject i : server.issued) {
            last = Math.max(last, i.getInt("id"));
            if (i.getInt("conta_id") != acc.getInt("id") || i.getInt("cupom_id") != coupon.getInt("id") || !i.optBoolean("reserva")) continue;
            if (i.getBoolean("resgatado") && reserve) return StubServer.errors(400, "Cupom já utilizado");
            if (i.getString("codigo").equals(code) && !i.getBoolean("resgatado")) held = i;
        }
        if (cancel) {
            if (held == null) return StubServer.errors(400, "Reserva não encontrada");
            server.issued.remove(held);
        } else if (held == null) {
            server.issued.add(new JSONObject().put("id", last + 1).put("codigo", code).put("validade", coupon.getString("validade"))
                    .put("conta_id", acc.getInt("id")).put("cupom_id", coupon.getInt("id")).put("resgatado", false).put("reserva", true));
        }
        return Res.json(200, new JSONObject());
    }
}
