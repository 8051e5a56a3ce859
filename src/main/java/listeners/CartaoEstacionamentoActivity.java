package listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import parking.CardPreferences;

/** The parking card the client saved for the mall's Nepos parking, shown masked, and its removal. */
public class CartaoEstacionamentoActivity extends RalratroPlazaActivity {

    public String codigoCliente;
    public String estabelecimento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartao_estacionamento);
        codigoCliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
        estabelecimento = String.valueOf(getResources().getInteger(R.integer.id_estabelecimento_estacionamento_nepos));
        mostrarCartao();
    }

    public void mostrarCartao() {
        String cartao = CardPreferences.getNeposMaskedCard(this, codigoCliente, estabelecimento);
        TextView numero = findViewById(R.id.cartao_estacionamento_numero);
        numero.setText(cartao.isEmpty() ? getString(R.string.cartao_estacionamento_nenhum) : cartao);
        findViewById(R.id.cartao_estacionamento_remover).setVisibility(cartao.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Button "remover" (android:onClick). */
    public void removerCartao(View v) {
        CardPreferences.clearNeposCard(this, codigoCliente, estabelecimento);
        mostrarCartao();
    }
}
