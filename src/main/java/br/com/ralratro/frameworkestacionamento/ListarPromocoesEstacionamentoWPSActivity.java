/*
 * Lists the parking discounts for one ticket and returns the one the user applies. onCreate takes
 * the ticket from the intent and calls carregarPromocoes, which shows a cancelable progress dialog
 * and starts a PromocoesTask keyed by the ticket code. The task answers through
 * conexaoRetornouComSucesso or conexaoRetornouComErro. Picking a discount in PromocoesFragment
 * opens the detail screen for request 101, and an OK result there is passed straight on to this
 * activity's caller. The refresh menu item reruns the same load, and onDestroy cancels a load in
 * flight.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.api.ApiRequest;
import app.api.ResponseListener;
import app.parking.BaseActivity;
import base.PromocoesCancelListener;

import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.snackbar.Snackbar;

import carregamento.PromocoesTask;

import dados.Ticket;

import parking.EventParamsBuilder;

import java.util.ArrayList;

import analytics.Analytics;

public class ListarPromocoesEstacionamentoWPSActivity extends BaseActivity implements ResponseListener, PromocoesFragment.Listener {

    public ProgressDialog progressDialog;

    //Parâmetro que contém as promoções
    public ArrayList<PromocaoEstacionamentoWPS> promocoes;

    /**
     * Replaced on every load, so onDestroy can only cancel the most recent task.
     */
    public PromocoesTask loader;

    //Montando o parâmetro Ticket para Buscar as promoções da API
    public Ticket ticket;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        this.setContentView(R.layout.mb_lista_promocoes_estacionamento);
        this.definirTituloActionBar(R.string.mb_actionbar_descontos);

        //Instânciando a lista de promoções
        this.promocoes = new ArrayList<>();

        Intent it = getIntent();
        if(it != null) {
            // A ticket must be set before carregarPromocoes runs, since the load and the analytics
            // calls all read ticket.codigo.
            ticket = it.getParcelableExtra("ticket");
        }

        //Mensagem de nenhuma promoção
        this.definirMensagemVazia(R.string.mb_nao_ha_descontos);

        // Runs last in onCreate, so the empty message is registered and the ticket read before
        // loading starts.
        this.carregarPromocoes();

    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest carregamento) {

        //Preenchendo a lista
        promocoes = (ArrayList<PromocaoEstacionamentoWPS>) carregamento.getResult();

        // The result must be a non-null ArrayList. An empty result adds no fragment and
        // only resets the progress state.
        if (promocoes.size() == 0) {

            exibirProgresso(null);
            ocultarProgresso(R.id.promocoes_estacionamento_wrapper_layout);

        } else {

            //Substitui o fragmento pela lista já carregada
            PromocoesFragment frag = new PromocoesFragment();
            Bundle args = new Bundle();
            // The fragment reads the list from its arguments under "promocoesEstacionamento".
            args.putParcelableArrayList("promocoesEstacionamento", promocoes);
            frag.setArguments(args);

            getSupportFragmentManager().beginTransaction().replace(R.id.promocoes_estacionamento_lista_frag, frag).commit();

        }

        //Se o loading estiver visível, oculta-o
        if (progressDialog.isShowing()) {
            // Dismissed after the list or empty state is in place; the dialog is set because
            // carregarPromocoes creates it before starting the task.
            progressDialog.dismiss();
        }

    }

    public final void carregarPromocoes() {

        exibirProgresso(R.id.promocoes_estacionamento_wrapper_layout);

        prepararCarregamento();

        //Exibe o ProgressDialog
        progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
        progressDialog.setMessage(this.getString(R.string.mb_carregando));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);

        // Cancelling the dialog hands control to PromocoesCancelListener, which is given this
        // activity.
        progressDialog.setOnCancelListener(new PromocoesCancelListener(this));
        // The dialog is shown before the task starts, so progressDialog is already set when either
        // callback reads it.
        progressDialog.show();

        //Cria uma instância do loader para conexão com o serviço de promoções
        String codigoTicket = ticket.codigo;
        // The task reports back to this activity as its ResponseListener, and codigoTicket is the
        // only request value passed to it.
        loader = new PromocoesTask(this, this, codigoTicket);

        loader.executar();
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest carregamento) {
        //Se o loading estiver visível, oculta-o
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // An error callback always carries carregamento.error.
        int codigo = carregamento.error.codigo;

        //Falha de carregamento ou sem internet: exibe o layout de sem internet
        if (codigo == -1000 || codigo == -1002) {
            // For these two codes the list area is swapped for the no-internet layout; any other
            // code keeps the list and shows the error's message in a long snackbar.
            findViewById(R.id.promocoes_estacionamento_wrapper_layout).setVisibility(View.GONE);

            findViewById(R.id.sem_internet_layout).setVisibility(View.VISIBLE);

        } else {
            //Exibir mensagem simples de snackbar informando o erro ao usuário
            Snackbar.make(findViewById(R.id.lista_promocoes_estacionamento_layout), carregamento.error.getMensagem(), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void selecionarPromocao(PromocaoEstacionamentoWPS promocao) {

        // The same id goes to the builder as promotion id and, through "" +, as the event label,
        // so an id of 42 appears as "42" in both.
        String promocaoId = String.valueOf(promocao.getIdPromocao());
        String ticketId = ticket.codigo;

        EventParamsBuilder builder = new EventParamsBuilder(
                R.string.mb_fb_cat_desconto_estacionamento,
                this,
                "aplicar_desconto"
        );
        builder.setItemType(R.string.mb_fb_item_tipo_desconto_simples);
        builder.setPromotionId(promocaoId);
        builder.setTicket(ticketId);

        Analytics.registrarEvento(
                this,
                getString(R.string.mb_ga_promocoes),
                getString(R.string.mb_ga_selecionou_desconto_estacionamento),
                promocao.getTitulo(),
                ticket.codigo,
                null,
                "" + promocao.getIdPromocao(),
                builder
        );

        Intent intent = new Intent(this, PromocaoEstacionamentoWPSActivity.class);

        intent.putExtra("promocaoEstacionamento", promocao);
        // The ticket travels with the promotion, so the detail screen gets both.
        intent.putExtra("ticket", ticket);

        // Request code 101 is the one onActivityResult matches.
        startActivityForResult(intent, 101);
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.mb_menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == br.com.ralratro.mobitsplaza.integradoreasypromo.R.id.menu_bt_atualizar) {

            EventParamsBuilder builder = new EventParamsBuilder(
                    R.string.mb_fb_cat_desconto_estacionamento,
                    this,
                    "recarregar_lista"
            );

            // This shorter registrarEvento call carries the ticket code as text, built with "" +
            // ticket.codigo.
            Analytics.registrarEvento(
                    this,
                    getString(R.string.mb_ga_promocoes),
                    getString(R.string.mb_ga_recarregar),
                    null,
                    "" + ticket.codigo,
                    builder
            );

            // Reloads for the same ticket held since onCreate.
            this.carregarPromocoes();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // Back reports RESULT_CANCELED, so the caller sees that no discount was applied.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public final void onResume() {

        Analytics.trackScreen(this, R.string.mb_ga_descontos_estacionamento, R.string.mb_fb_sw_descontos_estacionamento);
        super.onResume();

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // The detail screen's result Intent is forwarded unchanged, so the caller
                    // receives whatever extras it holds, and then this list closes.
                    setResult(RESULT_OK, data);
                    finish();
                }
                // Other request codes and non-OK results keep the list open.
                break;
        }
    }

    @Override
    public final void onDestroy() {

        // Cancels a load still running when the activity is destroyed, and drops the reference;
        // its dialog, which only the load's callbacks dismiss, is dismissed here.
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }
}
