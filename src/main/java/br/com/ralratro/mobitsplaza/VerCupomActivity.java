package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.squareup.picasso.Picasso;

import app.api.CouponRequest;
import app.api.RedeemCouponRequest;

import model.Cupom;

/** A coupon (the "cupom" extra): name, store, validity and description. */
public class VerCupomActivity extends RalratroPlazaActivity {

    public Cupom item;

    /** The issue request while one runs (cancelled with its dialog). */
    public CouponRequest couponRequest;
    /** The redeem request while one runs (cancelled with its dialog). */
    public RedeemCouponRequest redeemRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalhe_item);
        item = getIntent().getParcelableExtra("cupom");
        ((TextView) findViewById(R.id.detalhe_titulo)).setText(item.nome);
        ((TextView) findViewById(R.id.detalhe_subtitulo)).setText((item.store != null ? item.store.nome + " - " : "") + getString(R.string.validade_ate, item.validade));
        ((TextView) findViewById(R.id.detalhe_descricao)).setText(item.descricao);
        String imagem = item.urlImagem;
        if (imagem != null && !imagem.isEmpty()) {
            Picasso.get().load(imagem).into((ImageView) findViewById(R.id.detalhe_imagem));
        }
    }
}
