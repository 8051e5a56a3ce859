/*
 * Shows one parking promotion, received in the fragment arguments together with a ticket, and runs
 * its discount flow. onCreateView fills the layout and shows either a send-invoice button or a
 * use-discount button. In the coupon flow, abrirLeitorCodigo opens the scanner, and
 * onActivityResult appends the scanned code as the last item of ticket.itens and calls
 * consultarCupom. consultarCupom runs a ConsultaTask with this fragment as its ResponseListener,
 * so the answer arrives at conexaoRetornouComSucesso or conexaoRetornouComErro. Those callbacks
 * and the dialog buttons share the fields ticket, alertTitle, invalidCoupon and dialog, and the
 * host activity receives the finished ticket through FuncoesPromocaoListener.aplicarDesconto.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import app.parking.ConsultDiscountClickListener;
import app.parking.ProgressBarHider;
import listeners.RegulamentoClickListener;
import app.parking.SendInvoiceClickListener;

import parking.EventParamsBuilder;

import barcode.BarcodeResult;

import app.api.ApiRequest;
import app.api.ResponseListener;
import consulta.ConsultaTask;
import consulta.TrackingTask;

import dados.ItemTicket;
import dados.Ticket;

import helpers.EstacionamentoUtils;

import util.DateFormatter;

import analytics.Analytics;

import com.google.mlkit.vision.barcode.Barcode;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment com conteúdo de uma promoção de estacionamento.
 *
 * Abre o leitor de código de barras para cupons fiscais e recebe o código lido no callback do método
 * {@link #onActivityResult(int, int, Intent)}
 */
public class PromocaoEstacionamentoFragment extends Fragment implements ResponseListener {

    /**
     * Value the scanner's result code must equal in onActivityResult, together with non-null data,
     * for a scanned code to be accepted.
     */
    public static final int RESULT_NONE = 0;

    /**
     * Read from the "promocaoEstacionamento" argument; onCreateView dereferences it without a
     * check, so the arguments must always carry it.
     */
    public PromocaoEstacionamentoWPS promocao;
    /**
     * Starts as the "ticket" argument and is replaced by the server's ticket on every successful
     * query; onActivityResult and the callbacks dereference it, so it must be non-null once
     * scanning or querying begins.
     */
    public Ticket ticket;
    /**
     * Host activity, cast from the context in onAttach; used to hand over the ticket when a
     * discount is applied.
     */
    public FuncoesPromocaoListener activity;
    /**
     * Title of the options dialog. Set to success or invalid in conexaoRetornouComSucesso before
     * mostrarOpcoesCupom runs.
     */
    public String alertTitle;
    /**
     * Server message for the last rejected coupon, prepended to the options dialog text; each
     * button of both dialogs sets it back to null so it is shown only once.
     */
    public String invalidCoupon;
    /**
     * Created in consultarCupom; both response callbacks call isShowing on it, so a response is
     * only expected after consultarCupom has run.
     */
    public ProgressDialog progressDialog;
    /**
     * Query in flight, cancelled and cleared in onDestroy and when the progress dialog is
     * cancelled.
     */
    public ConsultaTask consultaTask;

    /**
     * Usado para mostrar alertas
     */
    public AlertDialog dialog;

    /**
     * Contract the hosting activity must implement, enforced in onAttach.
     */
    public interface FuncoesPromocaoListener {

        /**
         * Receives the ticket with its promocao set, either directly after a simple query or from
         * the options dialog's positive button.
         */
        void aplicarDesconto(Ticket ticket);

    }

    /**
     * Links the incoming ticket to the promotion so later code can read the promotion from the
     * ticket itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must not be null here; the fragment has to be created with both parcelables
        // in its bundle.
        promocao = getArguments().getParcelable("promocaoEstacionamento");
        ticket = getArguments().getParcelable("ticket");
        if (ticket != null) {
            ticket.promocao = promocao;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mb_promocao_estacionamento_frag, container, false);

        ImageView imagem = rootView.findViewById(R.id.promocao_estacionamento_imagem);
        ProgressBar progress = rootView.findViewById(R.id.promocao_estacionamento_imagem_progress);

        // Loads the image only when a URL string is present; otherwise the whole image wrapper is
        // hidden, not just the ImageView.
        if (!TextUtils.isEmpty(promocao.getImagem())) {
            RequestCreator requisicao = Picasso.get().load(Uri.parse(promocao.getImagem()));
            requisicao.placeholder(android.R.color.transparent);
            // ProgressBarHider is Picasso's callback for this load and receives the progress bar
            // shown while the image downloads.
            requisicao.into(imagem, new ProgressBarHider(progress));
        } else {
            rootView.findViewById(R.id.promocao_estacionamento_wrapper_img).setVisibility(View.GONE);
        }

        TextView titulo = rootView.findViewById(R.id.promocao_estacionamento_titulo);
        titulo.setText(promocao.getTitulo());

        // An empty description leaves the view with its layout visibility; it becomes visible only
        // when there is text.
        if (!TextUtils.isEmpty(promocao.getDescricao())) {
            TextView descricao = rootView.findViewById(R.id.promocao_estacionamento_detalhes);
            descricao.setText(promocao.getDescricao());
            descricao.setVisibility(View.VISIBLE);
        }

        if (promocao.getDataValidade() != null) {
            rootView.findViewById(R.id.promocao_estacionamento_wrapper_validade).setVisibility(View.VISIBLE);
            TextView validade = rootView.findViewById(R.id.promocao_estacionamento_validade);
            // Formats the validity as day/month/four-digit year in the default locale.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            Date dataValidade = promocao.getDataValidade();
            validade.setText(df.format(dataValidade));
        }

        // A coupon promotion with a non-zero target value gets the send-invoice button; a coupon
        // promotion with target 0, or any non-coupon promotion, gets the use-discount button.
        if (promocao.isCupom() && promocao.getValorAlvo() != 0) {
            // Se for um cupom fiscal, monta o botão para enviar cupons ao servidor
            Button enviarCupons = rootView.findViewById(R.id.promocao_estacionamento_bt_enviar_cupons);
            enviarCupons.setOnClickListener(new SendInvoiceClickListener(this));
            enviarCupons.setVisibility(View.VISIBLE);
        } else {
            // Ao contrário, mostra um botão de "Utilizar desconto"
            Button utilizarDesconto = rootView.findViewById(R.id.promocao_estacionamento_bt_utilizar_desconto);
            utilizarDesconto.setOnClickListener(new ConsultDiscountClickListener(this));
            utilizarDesconto.setVisibility(View.VISIBLE);
        }

        // Regulation button and its wrapper appear only when the promotion has regulation text.
        if (!TextUtils.isEmpty(promocao.getRegulamento())) {
            View regulamento = rootView.findViewById(R.id.promocao_estacionamento_wrapper_regulamento);
            Button botaoRegulamento = rootView.findViewById(R.id.promocao_estacionamento_bt_regulamento);
            botaoRegulamento.setOnClickListener(new RegulamentoClickListener(this));
            regulamento.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Fails fast with a ClassCastException naming the context when the host doesn't implement
     * FuncoesPromocaoListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            activity = (FuncoesPromocaoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " deve implementar FuncoesPromocaoListener");
        }
    }

    /**
     * Logs the screen view on every resume, before the superclass call.
     */
    @Override
    public void onResume() {
        Analytics.trackScreen(requireContext(), R.string.mb_ga_desconto_estacionamento, R.string.mb_fb_sw_desconto_estacionamento);
        super.onResume();
    }

    /**
     * Cancels a query that is still running so its result is not delivered to a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        if (consultaTask != null) {
            consultaTask.cancel(true);
            consultaTask = null;
        }

        super.onDestroy();
    }

    /**
     * Shows a cancelable progress dialog, then queries the server with the current ticket,
     * including every coupon in ticket.itens, and the client code from the framework singleton.
     */
    public void consultarCupom() {
        progressDialog = new ProgressDialog(requireContext(), R.style.MBAlertDialog);
        progressDialog.setMessage(getString(R.string.mb_aguarde_validando_cupom_fiscal));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        // Cancelling stops the query; for coupon promotions the options dialog reopens. The coupon
        // just appended stays in ticket.itens, so a later query sends it again.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                               @Override
                                               public void onCancel(DialogInterface dialog) {
                                                   if (consultaTask != null) {
                                                       consultaTask.cancel(true);
                                                       consultaTask = null;
                                                   }
                                                   if (promocao.isCupom()) {
                                                       mostrarOpcoesCupom();
                                                   }
                                               }
                                           }
        );
        progressDialog.show();

        // Passes this fragment as the listener, so the result returns through
        // conexaoRetornouComSucesso or conexaoRetornouComErro.
        consultaTask = new ConsultaTask(getActivity(), this, ticket, MBFrameworkEstacionamento.getInstance(getActivity()).getCodigoCliente());
        consultaTask.executar();
    }

    /**
     * Opens the scanner in autofocus mode without flash, limited to QR codes, with request code 1,
     * which onActivityResult checks for.
     */
    public void abrirLeitorCodigo() {
        Intent barcodeIntent = new Intent(getActivity(), BarcodeActivity.class);
        barcodeIntent.putExtra("AutoFocus", true);
        barcodeIntent.putExtra("UseFlash", false);
        barcodeIntent.putExtra("BarcodeFormat", Barcode.FORMAT_QR_CODE);
        barcodeIntent.putExtra("BarcodeMessage", getString(R.string.mb_aponte_camera_qr_code_cupom_fiscal));
        this.startActivityForResult(barcodeIntent, 1);
    }

    /**
     * Handles a successful query in one of three ways: a coupon check with its options dialog, a
     * direct discount, or an alert when the discount is not allowed.
     */
    @Override
    public void conexaoRetornouComSucesso(ApiRequest resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The server's ticket replaces the local one, so items, message and permiteDesconto now
        // come from the server; the promotion is attached again.
        ticket = (Ticket) resultado.getResult();
        ticket.promocao = promocao;
        // Here the target value must be strictly positive, while onCreateView only checks that it
        // is non-zero.
        if (promocao.isCupom() && promocao.getValorAlvo() > 0) {

            EventParamsBuilder eventParams = EstacionamentoUtils.criarEvento(R.string.mb_fb_item_tipo_nota_fiscal, requireContext(), ticket.placa, String.valueOf(promocao.getIdPromocao()), true);
            Analytics.registrarEvento(getActivity(), getString(R.string.mb_ga_promocao), getString(R.string.mb_ga_desconto_cupom_fiscal_consultado_com_sucesso), promocao.getTitulo(), ticket.placa, null, promocao.getIdPromocao() + "", eventParams);

            // Muda o título do alerta
            alertTitle = getString(R.string.mb_cupom_fiscal_lido_sucesso);

            // Verifica os cupons fiscais do ticket
            if (ticket.itens != null && !ticket.itens.isEmpty()) {
                // The last item is the coupon just scanned; for example, with three items, index 2
                // is checked and indexes 0 and 1 are earlier coupons.
                int ultimoCupomIndex = ticket.itens.size() - 1;
                // Separa o cupom "atual"
                ItemTicket cupomAtual = ticket.itens.get(ultimoCupomIndex);

                // When the current coupon is valid, earlier coupons are scanned in order, and the
                // first invalid one stops the flow with an alert.
                if (cupomAtual.valido) {
                    String cuponsInvalidos = "";

                    for (int i = 0; i < ultimoCupomIndex; i++) {
                        ItemTicket cupom = ticket.itens.get(i);
                        if (!cupom.valido) {
                            if (cupom.valor > 0) {
                                // The alert text includes the coupon's formatted value when it is
                                // above zero, and uses a fixed text otherwise.
                                cuponsInvalidos = String.format(getString(R.string.mb_cupom_fiscal_anterior_invalido_com_valor), DateFormatter.formatarValor(cupom.valor));
                            } else {
                                cuponsInvalidos = getString(R.string.mb_cupom_fiscal_anterior_invalido_sem_valor);
                            }
                            // When a tracking id is set, the coupon's own non-empty server message
                            // replaces that text, and an error tracking call is sent with the
                            // request URL.
                            if (MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId().isEmpty()) {
                                if (!cupom.mensagem.equalsIgnoreCase("")) {
                                    cuponsInvalidos = cupom.mensagem;
                                }
                                TrackingTask lTrackingErro = new TrackingTask(getContext(), resultado, "consulta_ticket", MBFrameworkEstacionamento.getInstance(getContext()).getCodigoCliente(), "" + ticket.placa);
                                lTrackingErro.erro = true;
                                lTrackingErro.mensagemErro = cuponsInvalidos;
                                lTrackingErro.url = resultado.getUrl();
                                lTrackingErro.executar();
                            }
                            mostrarAlerta(getString(R.string.mb_cupom_fiscal_invalido), cuponsInvalidos);
                            // Returning here skips both the options dialog and the success
                            // tracking at the end of the method.
                            return;
                        }
                    }
                } else {
                    // Este cupom era invalido, remove ele do ticket e mostra um alerta
                    alertTitle = getString(R.string.mb_cupom_fiscal_invalido);
                    // The invalid coupon is kept out of the ticket and its message is saved for
                    // the dialog, which shows it above ticket.mensagem.
                    invalidCoupon = cupomAtual.mensagem;
                    ticket.itens.remove(ultimoCupomIndex);
                }
            }

            // Mostra as opcoes ao usuario
            mostrarOpcoesCupom();
        } else {
            // Simple promotion: if the server allows the discount, the ticket goes straight to the
            // host activity; otherwise the user sees an alert.
            if (ticket.permiteDesconto) {
                EventParamsBuilder eventParams = new EventParamsBuilder(R.string.mb_fb_cat_desconto_estacionamento, requireContext(), "aplicar_desconto");
                eventParams.setItemType(R.string.mb_fb_item_tipo_desconto_simples);
                eventParams.setPromotionId(String.valueOf(promocao.getIdPromocao()));
                eventParams.setPlate(ticket.placa);
                Analytics.registrarEvento(getActivity(), getString(R.string.mb_ga_promocao), getString(R.string.mb_ga_aplicar_desconto_simples), promocao.getTitulo(), ticket.placa, null, promocao.getIdPromocao() + "", eventParams);
                activity.aplicarDesconto(ticket);
            } else {
                EventParamsBuilder eventParams = EstacionamentoUtils.criarEvento(R.string.mb_fb_item_tipo_desconto_simples, requireContext(), ticket.placa, String.valueOf(promocao.getIdPromocao()), false);
                Analytics.registrarEvento(getActivity(), getString(R.string.mb_ga_promocao), getString(R.string.mb_ga_erro_ao_consultar_desconto_simples), getString(R.string.mb_alerta_erro_ao_aplicar_desconto), ticket.placa, null, promocao.getIdPromocao() + "", eventParams);
                mostrarAlerta(getString(R.string.mb_atencao), getString(R.string.mb_alerta_erro_ao_aplicar_desconto));
            }
        }
        // Runs after every path above except the early return for an invalid earlier coupon,
        // including the case where the discount was refused.
        if (MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId().isEmpty()) {
            TrackingTask lTrackingSucess = new TrackingTask(getContext(), resultado, "consulta_ticket", MBFrameworkEstacionamento.getInstance(getContext()).getCodigoCliente(), ticket.placa);
            lTrackingSucess.executar();
        }
    }

    /**
     * Dismisses the progress dialog, logs an analytics event for the coupon or simple flow, then
     * picks the message for the user.
     */
    @Override
    public void conexaoRetornouComErro(ApiRequest resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (promocao.isCupom()) {
            EventParamsBuilder eventParams = EstacionamentoUtils.criarEvento(R.string.mb_fb_item_tipo_desconto_nota_fiscal, requireContext(), ticket.placa, String.valueOf(promocao.getIdPromocao()), false);
            Analytics.registrarEvento(getActivity(), getString(R.string.mb_ga_promocao), getString(R.string.mb_ga_erro_ao_consultar_desconto_cupom_fiscal), resultado.error.getMensagem(), ticket.placa, null, promocao.getIdPromocao() + "", eventParams);
        } else {
            EventParamsBuilder eventParams = EstacionamentoUtils.criarEvento(R.string.mb_fb_item_tipo_desconto_simples, requireContext(), ticket.placa, String.valueOf(promocao.getIdPromocao()), false);
            Analytics.registrarEvento(getActivity(), getString(R.string.mb_ga_promocao), getString(R.string.mb_ga_erro_ao_consultar_desconto_simples), resultado.error.getMensagem(), ticket.placa, null, promocao.getIdPromocao() + "", eventParams);
        }
        String mensagemErro = getString(R.string.mb_erro_conexao_inesperado);
        ErroConexaoException ex = resultado.error;
        // Only error codes -422 and -1003 show the exception's own message; any other code keeps
        // the generic connection error text.
        switch (ex.codigo) {
            case -422:
            case -1003:
                mensagemErro = ex.getMensagem();
                break;
        }

        // When a tracking id is set, any non-empty server message replaces the text chosen above,
        // whatever the error code, and it is also sent as the tracking error.
        if (MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(getContext()).getTrackingId().isEmpty()) {
            if (!resultado.error.getMensagem().equalsIgnoreCase("")) {
                mensagemErro = resultado.error.getMensagem();
            }
            TrackingTask lTrackingErro = new TrackingTask(getContext(), resultado, "consulta_ticket", MBFrameworkEstacionamento.getInstance(getContext()).getCodigoCliente(), "" + ticket.placa);
            lTrackingErro.erro = true;
            lTrackingErro.mensagemErro = mensagemErro;
            lTrackingErro.url = resultado.getUrl();
            lTrackingErro.executar();
        }
        // The error alert has an empty title; its OK button resets the ticket's coupons.
        mostrarAlerta("", mensagemErro);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner request started in abrirLeitorCodigo is handled.
        if (requestCode == 1) {
            // Without an accepted scan, the options dialog reopens if coupons were already added;
            // with no coupons, nothing happens.
            if (resultCode == RESULT_NONE && data != null) {
                // Cria um novo item com o codigo do cupom fiscal
                BarcodeResult result = data.getParcelableExtra("Barcode");
                // The new item carries only the scanned code; validity, value and message are
                // filled in by the server's reply.
                ItemTicket cupom = new ItemTicket();
                cupom.codigo = result.rawValue.replace("\uFEFF", ""); // Remove caracteres BOM do código lido

                // Adiciona o cupom fiscal ao ticket
                if (ticket.itens == null) {
                    ticket.itens = new ArrayList<ItemTicket>();
                }
                // Appending at the end is required, because conexaoRetornouComSucesso treats the last item
                // as the coupon being checked.
                ticket.itens.add(cupom);

                // Logs the start of the coupon query, adding the plate only when the ticket has
                // one.
                EventParamsBuilder eventParams = new EventParamsBuilder(R.string.mb_fb_cat_desconto_estacionamento, requireContext(), "consultar_item_iniciado");
                eventParams.setItemType(R.string.mb_fb_item_tipo_desconto_nota_fiscal);
                eventParams.setPromotionId(String.valueOf(promocao.getIdPromocao()));
                if (ticket.placa != null) {
                    eventParams.setPlate(ticket.placa);
                }
                Analytics.registrarEvento(getActivity(), getString(R.string.mb_ga_promocao), getString(R.string.mb_ga_consultar_desconto_cupom_fiscal), promocao.getTitulo(), ticket.placa, null, promocao.getIdPromocao() + "", eventParams);
                // Consulta o ticket com o novo cupom
                consultarCupom();

            } else if (ticket.itens != null && !ticket.itens.isEmpty()) {
                // Show opcoes ao usuario
                mostrarOpcoesCupom();
            }
        }
    }

    /**
     * Usa um AlertDialog para mostrar opcoes ao usuario apos um cupom fiscal ser consultado
     */
    public void mostrarOpcoesCupom() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // For example, with invalidCoupon "A" and ticket.mensagem "B", the text becomes "A", a
        // blank line, then "B".
        String mensagem = ticket.mensagem;
        if (invalidCoupon != null && !invalidCoupon.isEmpty()) {
            mensagem = invalidCoupon + "\n\n" + mensagem;
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(alertTitle);
        alertBuilder.setMessage(mensagem);
        // Not cancelable, so the user has to choose one of the buttons, each of which updates
        // state.
        alertBuilder.setCancelable(false);

        // Opcao "Enviar novo cupom Fiscal"
        alertBuilder.setNeutralButton(getString(R.string.mb_adicionar_novo_cupom_fiscal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                EventParamsBuilder eventParams = new EventParamsBuilder(R.string.mb_fb_cat_desconto_estacionamento, requireContext(), "enviar_item");
                eventParams.setItemType(R.string.mb_fb_item_tipo_nota_fiscal);
                eventParams.setPromotionId(String.valueOf(promocao.getIdPromocao()));
                eventParams.setPlate(ticket.placa);
                Analytics.registrarEvento(getActivity(), getString(R.string.mb_ga_promocao), getString(R.string.mb_ga_enviar_cupom_fiscal), promocao.getTitulo(), ticket.placa, null, promocao.getIdPromocao() + "", eventParams);
                dialog.dismiss();
                // Clears the rejection message before scanning, so the next dialog does not repeat
                // it.
                invalidCoupon = null;
                abrirLeitorCodigo();
            }
        });

        // Apenas mostra a opcao de ativar o desconto se o ticket permitir
        if (ticket.permiteDesconto) {
            // Hands the ticket with every accepted coupon to the host activity.
            alertBuilder.setPositiveButton(getString(R.string.mb_concluir_ativar_desconto), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    EventParamsBuilder eventParams = new EventParamsBuilder(R.string.mb_fb_cat_desconto_estacionamento, requireContext(), "aplicar_desconto");
                    eventParams.setItemType(R.string.mb_fb_item_tipo_desconto_nota_fiscal);
                    eventParams.setPromotionId(String.valueOf(promocao.getIdPromocao()));
                    eventParams.setPlate(ticket.placa);
                    Analytics.registrarEvento(getActivity(), getString(R.string.mb_ga_promocao), getString(R.string.mb_ga_aplicar_desconto_cupom_fiscal), promocao.getTitulo(), ticket.placa, null, promocao.getIdPromocao() + "", eventParams);
                    dialog.dismiss();
                    invalidCoupon = null;
                    activity.aplicarDesconto(ticket);
                }
            });
        }

        // Opcao "Cancelar"
        alertBuilder.setNegativeButton(getString(R.string.mb_cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                EventParamsBuilder eventParams = new EventParamsBuilder(R.string.mb_fb_cat_desconto_estacionamento, requireContext(), "cancelar_desconto");
                eventParams.setItemType(R.string.mb_fb_item_tipo_nota_fiscal);
                eventParams.setPromotionId(String.valueOf(promocao.getIdPromocao()));
                eventParams.setPlate(ticket.placa);
                Analytics.registrarEvento(getActivity(), getString(R.string.mb_ga_promocao), getString(R.string.mb_ga_cancelar_desconto_cupom_fiscal), promocao.getTitulo(), ticket.placa, null, promocao.getIdPromocao() + "", eventParams);
                invalidCoupon = null;
                // Cancelling drops every scanned coupon and resets situacao to 0, so the next scan
                // starts a new list.
                ticket.situacao = 0;
                ticket.itens = new ArrayList<ItemTicket>();
                dialog.dismiss();
            }
        });

        // Cria o dialog
        dialog = alertBuilder.create();
        dialog.show();
    }

    /**
     * Mostra um dialog com um titulo e uma mensagem.
     *
     * @param title   Titulo do dialog
     * @param message Mensagem do dialog
     */
    public void mostrarAlerta(String title, String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(getString(R.string.mb_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                invalidCoupon = null;
                ticket.situacao = 0;
                ticket.itens = new ArrayList<ItemTicket>();
            }
        });

        // Mostra o dialog
        dialog = alertBuilder.create();
        dialog.show();
    }
}
