/*
 * Builds EventParamsBuilder objects for parking analytics. Each one names a category, an event
 * name and an item type from resources, then fills in the ticket, plate, promotion, coupon and
 * success values that event carries. The class also formats dates for display as pt-BR
 * day/month/year with 24-hour time, and first converts the gateway's timestamp text when needed.
 */
package helpers;

import android.content.Context;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import parking.EventParamsBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The parking screens' preset analytics parameters (ticket lookups, saved cards, payments) and
 * their date format.
 */
public final class EstacionamentoUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private EstacionamentoUtils() {
    }

    /** The result of a ticket lookup. */
    public static EventParamsBuilder criarParamsTicket(Context context, int categoria, boolean sucesso, String ticket) {
        // Unlike the other builders, the category comes from the caller, so the same lookup event
        // can be filed under different categories.
        EventParamsBuilder params = new EventParamsBuilder(categoria, context, "consultar_item");
        params.setItemType(R.string.mb_fb_item_tipo_ticket);
        params.setTicket(ticket);
        params.setSuccess(sucesso);
        return params;
    }

    /** A ticket lookup just started. */
    public static EventParamsBuilder criarParamsConsulta(Context context, String ticket) {
        // Has no success flag, because the lookup has not finished yet; criarParamsTicket records
        // how it ended.
        EventParamsBuilder params = new EventParamsBuilder(R.string.mb_fb_cat_estacionamento, context, "consultar_item_iniciado");
        params.setItemType(R.string.mb_fb_item_tipo_ticket);
        params.setTicket(ticket);
        return params;
    }

    /** A saved item (a card) was deleted. */
    public static EventParamsBuilder criarParamsCartao(Context context, int tipoItem) {
        EventParamsBuilder params = new EventParamsBuilder(R.string.mb_fb_cat_estacionamento, context, "apagar_item");
        // The item type comes from the caller and success is always true, so only deletions that
        // completed should be reported here.
        params.setItemType(tipoItem);
        params.setSuccess(true);
        return params;
    }

    /** A Pix payment went through; valorMinimo (cents) is the garage's minimum with a discount. */
    public static EventParamsBuilder criarParamsPagamento(int valorMinimo, Context context, String ticket, String idPromocao,
                                                          String idCupom, String placa) {
        EventParamsBuilder params = new EventParamsBuilder(R.string.mb_fb_cat_estacionamento, context, "pagar_item");
        params.setItemType(R.string.mb_fb_item_tipo_pix);
        params.setTicket(ticket);
        // A null promotion leaves its key unset, while coupon and plate are passed on even when
        // null; how the builder treats null is up to it.
        if (idPromocao != null) {
            params.setPromotionId(idPromocao);
        }
        params.setCouponId(idCupom);
        params.setPlate(placa);
        // Only a positive minimum is added, as a decimal string written straight into the bundle:
        // 1500 becomes "1500", and 0 or less adds nothing.
        if (valorMinimo > 0) {
            params.params.putString("valor_minimo", String.valueOf(valorMinimo));
        }
        params.setSuccess(true);
        return params;
    }

    /** The answer to "continue the pending Pix payment?": sim is the choice. */
    public static EventParamsBuilder pixPendingChoice(int tipoItem, Context context, String ticket, String idPromocao,
                                                      String idCupom, String placa, boolean sim) {
        EventParamsBuilder params = new EventParamsBuilder(R.string.mb_fb_cat_estacionamento, context, "escolher_opcao");
        params.setItemType(tipoItem);
        params.setTicket(ticket);
        // Same null rule as in criarParamsPagamento: promotion skipped when null, coupon and plate
        // always passed on.
        if (idPromocao != null) {
            params.setPromotionId(idPromocao);
        }
        params.setCouponId(idCupom);
        params.setPlate(placa);
        // success carries the user's choice, not an outcome: true means yes.
        params.setSuccess(sim);
        return params;
    }

    /** "dd/MM/yyyy HH:mm", e.g. 05/03/2024 14:30. */
    public static String formatarData(Date data) {
        // A new formatter on each call, because SimpleDateFormat keeps state and is not
        // thread-safe. The fixed pt-BR locale keeps the output the same on every device.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR")).format(data);
    }

    /** A Nepos date ("2024-03-05T14:30:00", the gateway's form) as "05/03/2024 14:30". */
    public static String formatarDataTexto(String data) throws ParseException {
        // Null becomes a ParseException at offset 0, so callers handle it like any other bad date
        // instead of meeting a NullPointerException.
        if (data == null) {
            throw new ParseException("data vazia", 0);
        }
        // Parsed with Locale.US and the default time zone, then formatted in the same zone, so the
        // clock time stays the same and the seconds are dropped: "2024-03-05T14:30:00" gives
        // "05/03/2024 14:30". parse(String) ignores any text after the seconds.
        return formatarData(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(data));
    }

    /** Whether paying a Nepos ticket (by card) worked. */
    public static EventParamsBuilder criarEventParams(Context context, boolean sucesso, String numeroTicket) {
        EventParamsBuilder params = new EventParamsBuilder(R.string.mb_fb_cat_estacionamento, context, "pagar_item");
        // Always the credit card item type, unlike the Pix type in criarParamsPagamento.
        params.setItemType(R.string.mb_fb_item_tipo_cartao_de_credito);
        params.setTicket(numeroTicket);
        params.setSuccess(sucesso);
        return params;
    }

    /** The result of a parking discount query; tipoItem is the kind of discount (simple, fiscal receipt). */
    public static EventParamsBuilder criarEvento(int tipoItem, Context context, String placa, String idPromocao, boolean sucesso) {
        EventParamsBuilder params = new EventParamsBuilder(R.string.mb_fb_cat_desconto_estacionamento, context, "consultar_item");
        params.setItemType(tipoItem);
        params.setPlate(placa);
        // Here the promotion id is set even when it is null.
        params.setPromotionId(idPromocao);
        params.setSuccess(sucesso);
        return params;
    }
}
