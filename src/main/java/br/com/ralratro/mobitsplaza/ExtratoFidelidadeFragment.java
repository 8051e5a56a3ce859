/*
 * Builds the loyalty statement screen from a ClientInfo created for the host activity.
 * onCreateView inflates the layout, and preencherTela adds one row per FidelidadeLancamento to
 * R.id.fidelidade_layout_extrato and then sets the final balance. preencherRodape fills the plan,
 * the validity, the expiry and the accumulated, expired and used totals. Every amount goes through
 * one DecimalFormat, and a null entry amount or final balance shows "-".
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.ClientInfo;
import modelo.FidelidadeLancamento;

import java.text.DecimalFormat;

import org.json.JSONException;

public class ExtratoFidelidadeFragment extends RalratroPlazaFragment {

    /**
     * Set by preencherRodape each time the footer is filled; it stays null until then.
     */
    public TextView validade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.extrato_fidelidade_frag, container, false);
        return preencherTela(view);
    }

    private View preencherTela(View view) {

        ClientInfo cliente = new ClientInfo(getActivity());
        // Groups thousands and keeps at most two decimals with the default locale's symbols, so
        // under comma grouping and dot decimals 1234.567 shows as 1,234.57 and 10.0 shows as 10.
        DecimalFormat df = new DecimalFormat("#,##0.##");

        LinearLayout scrollView = (LinearLayout) view.findViewById(R.id.fidelidade_layout_extrato);

        // Reused: inside the loop it holds one entry's points, and after the loop the client's
        // final balance.
        Double saldoFinal;

        // A null entry list adds no rows, but the final balance and the footer are still filled.
        if(cliente.getLancamentos() != null) {
            View item;
            TextView extratoItem;
            TextView dataTexto;
            TextView pontos;
            for (FidelidadeLancamento extrato : cliente.getLancamentos()) {

                // Inflated with no parent, so the item root's layout_ attributes are dropped and
                // addView gives it the LinearLayout's default layout params.
                item = LayoutInflater.from(getActivity()).inflate(R.layout.item_extrato_fidelidade, null);

                extratoItem = (TextView) item.findViewById(R.id.fidelidade_extrato_item);
                // An entry with a null or empty description shows the erro_extrato_sem_descricao
                // text instead.
                if (extrato.descricao != null && !extrato.descricao.isEmpty()) {
                    extratoItem.setText(extrato.descricao);
                } else {
                    extratoItem.setText(R.string.erro_extrato_sem_descricao);
                }

                // The line starts with extrato.data; with an expiry it becomes data, " | ", the
                // expira_em string, a space and the expiry, for example D | <expira_em> E.
                StringBuilder extratoDataTextoBuilder = new StringBuilder(extrato.data);

                if (extrato.expiracao != null) {
                    extratoDataTextoBuilder.append(" | ");
                    extratoDataTextoBuilder.append(getString(R.string.expira_em));
                    extratoDataTextoBuilder.append(" ");
                    extratoDataTextoBuilder.append(extrato.expiracao);
                }

                dataTexto = (TextView) item.findViewById(R.id.fidelidade_extrato_data);
                dataTexto.setText(extratoDataTextoBuilder.toString());

                saldoFinal = extrato.pontos;
                pontos = (TextView) item.findViewById(R.id.fidelidade_extrato_pontos);

                // Entries without points show "-" instead of a formatted number.
                if(saldoFinal != null) {
                    pontos.setText(df.format(saldoFinal));
                } else {
                    pontos.setText("-");
                }

                scrollView.addView(item);
            }
        }
        saldoFinal = cliente.getSaldoFinal();
        ((TextView) view.findViewById(R.id.fidelidade_saldo_final)).setText(saldoFinal != null ? df.format(saldoFinal) : "-");

        preencherRodape(view, df, cliente);

        return view;
    }

    /**
     * Fills the footer. The three totals are read straight from cliente.json, and a missing,
     * null or non-numeric key shows 0.
     */
    public void preencherRodape(View view, DecimalFormat df, ClientInfo cliente) {
        ((TextView) view.findViewById(R.id.fidelidade_plano)).setText(cliente.getPlano());

        validade = (TextView) view.findViewById(R.id.fidelidade_validade);
        View layoutValidade = view.findViewById(R.id.validadeLayout);

        // The whole R.id.validadeLayout container is hidden when there is no validity text,
        // instead of showing an empty value.
        if(cliente.getValidade() != null && !cliente.getValidade().isEmpty()) {
            layoutValidade.setVisibility(View.VISIBLE);
            validade.setText(cliente.getValidade());
        } else {
            layoutValidade.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.fidelidade_data_expiracao)).setText(cliente.getDataExpiracao());
        ((TextView) view.findViewById(R.id.fidelidade_saldo_expirar)).setText(df.format(cliente.getSaldoExpirar()));

        // These totals come straight from cliente.json and not from a ClientInfo getter; the three
        // blocks repeat the same default-then-read pattern, each with its own key and view.
        Double pontos_acumulados = 0.0;
        try {
            if(!cliente.json.isNull("pontos_acumulados"))
                pontos_acumulados = cliente.json.getDouble("pontos_acumulados");
        } catch (JSONException e) {}
        ((TextView) view.findViewById(R.id.fidelidade_total_acumulado)).setText(df.format(pontos_acumulados));

        Double pontos_expirados = 0.0;
        try {
            if(!cliente.json.isNull("pontos_expirados"))
                pontos_expirados = cliente.json.getDouble("pontos_expirados");
        } catch (JSONException e) {}
        ((TextView) view.findViewById(R.id.fidelidade_total_expirado)).setText(df.format(pontos_expirados));

        Double pontos_utilizados = 0.0;
        try {
            if(!cliente.json.isNull("pontos_utilizados"))
                pontos_utilizados = cliente.json.getDouble("pontos_utilizados");
        } catch (JSONException e) {}
        ((TextView) view.findViewById(R.id.fidelidade_total_utilizado)).setText(df.format(pontos_utilizados));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
