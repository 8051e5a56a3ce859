package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.listeners.RalratroPlazaActivity;
import app.parking.DialogCancelHandler;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.squareup.picasso.Picasso;

import app.api.CouponRequest;
import app.api.RedeemCouponRequest;

import model.Cupom;
import model.IssuedCoupon;

import shopping.AccountSession;

/**
 * A coupon (the "cupom" extra): name, store, validity and description. The client issues it here
 * ("Emitir cupom"): its code, validity and QR code show; a refusal shows the server's reason.
 */
public class VerCupomActivity extends RalratroPlazaActivity implements ResponseListener {

    public Cupom item;

    /** The issue request while one runs (cancelled with its dialog). */
    public CouponRequest couponRequest;
    /** The redeem request while one runs (cancelled with its dialog). */
    public RedeemCouponRequest redeemRequest;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver_cupom);
        item = getIntent().getParcelableExtra("cupom");
        ((TextView) findViewById(R.id.detalhe_titulo)).setText(item.nome);
        ((TextView) findViewById(R.id.detalhe_subtitulo)).setText((item.store != null ? item.store.nome + " - " : "") + getString(R.string.validade_ate, item.validade));
        ((TextView) findViewById(R.id.detalhe_descricao)).setText(item.descricao);
        String imagem = item.urlImagem;
        if (imagem != null && !imagem.isEmpty()) {
            Picasso.get().load(imagem).into((ImageView) findViewById(R.id.detalhe_imagem));
        }
    }

    public void emitirCupom(View v) {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.emitindo_cupom), true, true, new DialogCancelHandler(1, this));
        couponRequest = new CouponRequest(this, this, AccountSession.getCookie(this), item.codigo);
        couponRequest.executar();
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest request) {
        progressDialog.dismiss();
        couponRequest = null;
        IssuedCoupon emitido = (IssuedCoupon) request.getResult();
        TextView codigo = findViewById(R.id.ver_cupom_codigo);
        codigo.setText(getString(R.string.cupom_emitido_codigo, emitido.codigo, emitido.validade));
        codigo.setVisibility(View.VISIBLE);
        ImageView qrcode = findViewById(R.id.ver_cupom_qrcode);
        qrcode.setVisibility(View.VISIBLE);
        Picasso.get().load(emitido.qrCodeUrl).into(qrcode);
        findViewById(R.id.ver_cupom_emitir).setVisibility(View.GONE);
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest request) {
        progressDialog.dismiss();
        couponRequest = null;
        if (request.error.getCodigo() == -401) {
            AccountSession.logout(this);
            tratarSessaoExpirada(this);
            return;
        }
        String mensagem = request.error.getMensagem();
        new AlertDialog.Builder(this).setMessage(mensagem.isEmpty() ? getString(R.string.erro_emitir_cupom) : mensagem)
                .setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void onDestroy() {
        if (couponRequest != null) {
            couponRequest.cancel();
        }
        super.onDestroy();
    }
}
