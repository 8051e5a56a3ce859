/*
 * Lists ReciboLinkc receipts, one item_extrato_linkc row each. A row holds pagoEm, the ticket set
 * into the recibo_ticket string, and the amount passed through DateFormatter.formatarValor. The
 * list and the selected index are public fields read on every bind, so callers change them and
 * then refresh the list for the change to show.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.util.ArrayList;
import java.util.List;

import modelo.ReciboLinkc;

import util.DateFormatter;

/** The Linkc parking receipts: payment date, ticket and amount. */
public class ExtratoLinkcAdapter extends BaseAdapter {

    private final Context context;
    public List<ReciboLinkc> itens;
    /** The row shown as selected, or -1. */
    public int posicaoSelecionada = -1;

    public ExtratoLinkcAdapter(Context context, ArrayList<ReciboLinkc> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Object getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_extrato_linkc, parent, false);
        ReciboLinkc recibo = itens.get(position);
        ((TextView) view.findViewById(R.id.extrato_linkc_data)).setText(recibo.pagoEm);
        ((TextView) view.findViewById(R.id.extrato_linkc_ticket)).setText(context.getString(R.string.recibo_ticket, recibo.ticket));
        ((TextView) view.findViewById(R.id.extrato_linkc_valor)).setText(DateFormatter.formatarValor(recibo.valor));
        // Rewritten on every bind because recycled rows would keep the last row's state. The
        // default -1 never equals a position, so then no row is activated.
        view.setActivated(position == posicaoSelecionada);
        return view;
    }
}
