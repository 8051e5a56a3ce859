/*
 * Fills the view at once from the client stored on the device. Only when the argument asks does it
 * then request the loyalty balance. A successful answer is stored, and the view is filled again
 * with it. A -401 answer logs out and hands over to the activity's expired-session handling, while
 * other errors show a snackbar. The request is cancelled when the view is destroyed.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiRequest;
import app.api.LoyaltyBalanceRequest;
import app.api.ResponseListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;

import model.ClientInfo;

import shopping.AccountSession;

/**
 * The client's loyalty data as stored on the device: name, plan and points. With argument
 * ATUALIZAR_CLIENTE true, the client is first read again from the server and stored.
 */
public class MeusDadosFidelidadeFragment extends RalratroPlazaFragment implements ResponseListener {

    /** Argument and extra: read the client from the server before showing it. */
    public static final String ATUALIZAR_CLIENTE = "atualizar_cliente";

    public LoyaltyBalanceRequest atualizarRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meus_dados_fidelidade, container, false);
        // Stored data is shown first, so the fields are filled while the request runs.
        preencher(view, new ClientInfo(requireContext()));
        // Missing arguments or a false flag skip the request entirely.
        if (getArguments() != null && getArguments().getBoolean(ATUALIZAR_CLIENTE)) {
            atualizarRequest = new LoyaltyBalanceRequest(this, AccountSession.getCookie(requireContext()));
            atualizarRequest.executar();
        }
        return view;
    }

    private void preencher(View view, ClientInfo cliente) {
        ((TextView) view.findViewById(R.id.meus_dados_nome)).setText(cliente.getNomeTitular());
        ((TextView) view.findViewById(R.id.meus_dados_plano)).setText(cliente.getPlano());
        // A null balance shows "-". "#,##0.##" groups thousands and keeps up to two decimals, so
        // 12345.5 becomes 12,345.5 with the default locale's separators.
        Double saldo = cliente.getSaldoFinal();
        ((TextView) view.findViewById(R.id.meus_dados_pontos)).setText(getString(R.string.meus_dados_pontos,
                saldo != null ? new DecimalFormat("#,##0.##").format(saldo) : "-"));
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest request) {
        ClientInfo cliente = (ClientInfo) request.getResult();
        // Saved before the view is refilled, so other screens reading ClientInfo see the same new
        // data.
        cliente.save(requireContext());
        preencher(getView(), cliente);
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest request) {
        if (request.error.getCodigo() == -401) {
            // The host must be a RalratroPlazaActivity, as the cast on the next line requires.
            AccountSession.logout(requireContext());
            ((RalratroPlazaActivity) requireActivity()).tratarSessaoExpirada(requireActivity());
        } else {
            Snackbar.make(getView(), R.string.erro_conexao_fidelidade, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        if (atualizarRequest != null) {
            // Cancelled together with the view, since the callbacks fill and anchor to getView().
            atualizarRequest.cancel();
            atualizarRequest = null;
        }
        super.onDestroyView();
    }
}
