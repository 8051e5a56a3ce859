/*
 * Shows parking coupons passed in by the launching intent and hands the chosen one back to the
 * caller. onCreate reads the list and either puts it into a CuponsFragment or leaves the empty
 * state. The fragment calls back selecionarCupom, which opens VerCupomActivity for request 1001.
 * When that screen returns OK with a coupon, onActivityResult routes it to aplicarCupom, which
 * logs the event, returns the coupon as RESULT_OK under "cupom" and finishes.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.os.Bundle;

import app.parking.BaseActivity;

import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import parking.EventParamsBuilder;

import java.util.ArrayList;

import analytics.Analytics;

public class ListarCuponsEstacionamentoWPSActivity extends BaseActivity implements CuponsFragment.Listener {

    //Parâmetro que contém os cupons
    public ArrayList<MBCupomEstacionamentoWPS> cupons;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.mb_lista_promocoes_estacionamento);
        this.definirTituloActionBar(R.string.mb_actionbar_cupons);

        //Instânciando a lista de cupons
        this.cupons = new ArrayList<MBCupomEstacionamentoWPS>();
        Intent it = getIntent();
        if(it != null){
            // getParcelableArrayListExtra returns null when the extra is absent, replacing the
            // empty list set above, so the check below tests for null as well as size zero.
            this.cupons = it.getParcelableArrayListExtra("cuponsEstacionamento");
        }

        //Mensagem de nenhum cupom
        this.definirMensagemVazia(R.string.mb_nao_ha_cupons);

        // Null and empty both take the no-coupon path, which adds no fragment.
        if (this.cupons == null || this.cupons.size() == 0) {
            exibirProgresso(null);
            ocultarProgresso(R.id.promocoes_estacionamento_wrapper_layout);
        } else {

            //Substitui o fragmento pela lista já carregada
            CuponsFragment frag = new CuponsFragment();
            Bundle args = new Bundle();
            // The fragment reads its list from the arguments under the same "cuponsEstacionamento"
            // key the intent used.
            args.putParcelableArrayList("cuponsEstacionamento", this.cupons);
            frag.setArguments(args);

            getSupportFragmentManager().beginTransaction().replace(R.id.promocoes_estacionamento_lista_frag, frag).commit();

        }
    }

    @Override
    public final void selecionarCupom(MBCupomEstacionamentoWPS cupom) {
        String cupomId = cupom.getIdCupom();

        EventParamsBuilder builder = new EventParamsBuilder(
                R.string.mb_fb_cat_cupom_estacionamento,
                this,
                "selecionar_item_na_lista"
        );
        // cupomId is a String, so String.valueOf only turns a null id into the text "null", and
        // the "" + label below gives that same value.
        builder.params.putString("cupom_id", String.valueOf(cupomId));

        Analytics.registrarEvento(
                this,
                getString(R.string.mb_ga_cupons_estacionamento),
                getString(R.string.mb_ga_selecionou_cupom_estacionamento),
                null,
                null,
                null,
                "" + cupom.getIdCupom(),
                builder
        );

        Intent intent = new Intent(this, VerCupomActivity.class);
        intent.putExtra("cupom", cupom);

        // Request code 1001 is the one onActivityResult matches to apply a coupon chosen on the
        // detail screen.
        startActivityForResult(intent, 1001);
    }

    @Override
    public final void aplicarCupom(MBCupomEstacionamentoWPS cupom) {
        String cupomId = cupom.getIdCupom();

        EventParamsBuilder builder = new EventParamsBuilder(
                R.string.mb_fb_cat_cupom_estacionamento,
                this,
                "aplicar_desconto"
        );
        builder.params.putString("cupom_id", String.valueOf(cupomId));

        Analytics.registrarEvento(this, getString(R.string.mb_ga_cupons_estacionamento), getString(R.string.mb_ga_aplicou_cupom_estacionamento), null, null, null, "" + cupom.getIdCupom(), builder);

        Intent data = new Intent();
        data.putExtra("cupom", cupom);

        // The coupon goes back under "cupom" to whichever activity started this one, and finish
        // closes the list right after.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request, a non-OK result or missing data leaves the list open.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            MBCupomEstacionamentoWPS cupom = data.getParcelableExtra("cupom");
            this.aplicarCupom(cupom);
        }
    }

    @Override
    public final void onResume() {
        Analytics.trackScreen(this, R.string.mb_ga_cupons_estacionamento, R.string.mb_fb_sw_cupons_estacionamento);
        super.onResume();
    }


}
