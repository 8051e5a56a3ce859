/*
 * Validates parking-garage settings for three gateway types (WPS, LINKC, NEPOS), saves them to
 * shared preferences, runs a garage block check, and opens the matching Activity or fragment. Each
 * public start method follows the same steps. It stores the callback, sends each failed check to
 * onErro and stops, then records acaoSolicitada and persists the garage, user and active type.
 * Next it builds a ConexaoBloqueioGaragem around the shared conexaoListener, calls executar(), and
 * opens the screen only if the stored block flag is false. The listener keeps that flag current
 * and, when a blocked garage becomes unblocked, reopens the screen named by acaoSolicitada.
 * Everything runs on one shared instance, so its fields hold whatever the most recent start or
 * setter left there.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import parking.AnalyticsListener;
import app.parking.WpsFragment;
import parking.LinkcListener;
import app.parking.PagarTicketPixFragment;
import app.parking.TicketQueryFragment;

import br.com.ralratro.frameworkestacionamento.modelo.EstacionamentoPreferences;
import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemNepos;
import br.com.ralratro.frameworkestacionamento.modelo.MBGaragemWPS;
import br.com.ralratro.frameworkestacionamento.modelo.MBMeioPagamento;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import app.api.ApiRequest;
import conexao.ConexaoBloqueioGaragem;
import app.api.ResponseListener;

import dados.MBGaragemLinkc;
import model.TransacaoPix;
import modelo.TicketEstacionamento;

import java.util.ArrayList;
import java.util.Date;

public class MBFrameworkEstacionamento {

    /**
     * Created by the first getInstance call. Later calls return the same object and ignore the
     * context they pass.
     */
    private static MBFrameworkEstacionamento instance;
    /**
     * Fixed for the life of the singleton. It is used for every preference read and write, for
     * string resources and for startActivity.
     */
    private final Context context;
    /**
     * Replaced by each start method before any check runs. The listener's error path also reports
     * to whichever callback is current at that moment.
     */
    private Callback callback;
    /**
     * This listener and the ones below are only stored by setters and handed out by getters;
     * nothing in this class calls them.
     */
    private LinkcListener linkcListener;
    private MBFrameworkEstacionamentoNeposListener neposListener;
    private MBFrameworkEstacionamentoWPSListener wpsListener;
    private MBFrameworkEstacionamentoFirebaseListener firebaseListener;
    private AnalyticsListener analyticsListener;
    /**
     * Set by the coupon starts (and to null by the coupon-less WPS starts), by the pending Pix
     * start when a cupomId is given, cleared by the WPS statement start, and set directly by the
     * setter.
     */
    private MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado;
    private boolean esconderLogoPoweredBy = false;
    /**
     * Checked only when a WPS parking start runs, against WPS_VALOR_MAXIMO_PAGAMENTO_COM_CUPOM.
     */
    private int valorMinimoPagamentoComPromoWPS;
    private boolean adicaoCupomAtivado;
    /**
     * Read by conexaoRetornouComSucesso for WPS_ACAO_ABRIR_TRANSACAO_PIX_PENDENTE.
     */
    private TransacaoPix transacaoPixWPSPendente;
    /**
     * Used with fragmentContainerView as the resume target after an unblock. A non-null manager
     * together with a non-zero container means the fragment path is taken; anything else means the
     * Activity path.
     */
    private FragmentManager fragmentManager;
    private int fragmentContainerView;

    // Verifica o bloqueio da garagem e, se ela acabou de ser desbloqueada, retoma a ação solicitada.
    private final ResponseListener conexaoListener = new ResponseListener() {

        // When the flag already reads blocked, status 403 or 0 keeps it set and calls onErro. When
        // the flag reads unblocked, only 403 sets it, with no callback. Any other status changes
        // nothing. Example: flag false and status 500, so the flag stays false and the screen the
        // start method opened stays open.
        @Override
        public void conexaoRetornouComErro(ApiRequest response) {

            if (isGaragemBloqueada()) {
                // Status 0 counts only while already blocked, so a garage that is blocked stays
                // blocked while no response arrives, but an unblocked garage is not blocked by it.
                if (response.getStatusCode() == 403 || response.getStatusCode() == 0) {
                    bloqueiaGaragem(true);
                    if (callback != null) {
                        callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Garagem Bloqueada");
                    }
                }
            } else if (response.getStatusCode() == 403) {
                bloqueiaGaragem(true);
            }
        }

        @Override
        public void conexaoRetornouComSucesso(ApiRequest response) {
            // The old flag must be read before bloqueiaGaragem(false) clears it. Otherwise the
            // method could not tell a real unblock from an ordinary success, and it would open a
            // second screen on top of the one the start method already opened.
            boolean estavaBloqueada = isGaragemBloqueada();
            bloqueiaGaragem(false);

            if (estavaBloqueada) {
                // The branch follows the stored active type, while acaoSolicitada picks the
                // screen. The action codes never overlap across types, so a pairing that does not
                // match, such as type WPS with LINKC_ACAO_ABRIR_EXTRATO, opens nothing.
                if (EstacionamentoPreferences.getEstacionamentoAtivado(context) == WPS) {
                    if (acaoSolicitada == WPS_ACAO_ABRIR_EXTRATO) {
                        irParaExtratoWPS();
                    } else if (acaoSolicitada == WPS_ACAO_ABRIR_TRANSACAO_PIX_PENDENTE) {
                        // The fragment path is used when the last start was a fragment start,
                        // which stored a manager and a non-zero container; an Activity-based start
                        // clears them.
                        if (fragmentManager != null && fragmentContainerView != 0) {
                            irParaFragmentWPSTransacaoPixPendente(fragmentManager, fragmentContainerView, transacaoPixWPSPendente);
                        } else {
                            irParaTransacaoPixPendente(transacaoPixWPSPendente);
                        }
                    } else if (acaoSolicitada == WPS_ACAO_ABRIR_ESTACIONAMENTO) {
                        if (fragmentManager != null && fragmentContainerView != 0) {
                            irParaFragmentWps(fragmentManager, fragmentContainerView);
                        } else {
                            irParaEstacionamentoWPS();
                        }
                    }
                } else if (EstacionamentoPreferences.getEstacionamentoAtivado(context) == LINKC) {
                    if (acaoSolicitada == LINKC_ACAO_ABRIR_EXTRATO) {
                        irParaExtratoLinkc();
                    } else if (acaoSolicitada == LINKC_ACAO_ABRIR_ESTACIONAMENTO) {
                        irParaEstacionamentoLinkc();
                    }
                } else if (EstacionamentoPreferences.getEstacionamentoAtivado(context) == NEPOS) {
                    if (acaoSolicitada == NEPOS_ACAO_ABRIR_EXTRATO) {
                        irParaExtratoNepos();
                    } else if (acaoSolicitada == NEPOS_ACAO_ABRIR_ESTACIONAMENTO) {
                        if (fragmentManager != null && fragmentContainerView != 0) {
                            irParaFragmentNepos(fragmentManager, fragmentContainerView);
                        } else {
                            irParaEstacionamentoNepos();
                        }
                    }
                }
            }
        }
    };
    /**
     * Holds only the latest checker; the instance is not read again after executar() is called.
     */
    private ConexaoBloqueioGaragem conexaoBloqueioGaragem;

    /**
     * This is set by each start method before the block check, so conexaoRetornouComSucesso knows which screen to
     * open after an unblock. It is 0 until the first start, and 0 matches no action.
     */
    private int acaoSolicitada;
    /**
     * Type codes saved through EstacionamentoPreferences.setEstacionamentoAtivado and compared
     * with ==. The three values differ from one another.
     */
    public static int LINKC = 3;
    public static int WPS = 2;
    public static int NEPOS = 4;
    /**
     * Action codes 1 to 7, all distinct, so one value names both the gateway type and the screen
     * to open.
     */
    public static int WPS_ACAO_ABRIR_EXTRATO = 1;
    public static int WPS_ACAO_ABRIR_TRANSACAO_PIX_PENDENTE = 2;
    public static int WPS_ACAO_ABRIR_ESTACIONAMENTO = 3;
    public static int LINKC_ACAO_ABRIR_EXTRATO = 4;
    public static int LINKC_ACAO_ABRIR_ESTACIONAMENTO = 5;
    public static int NEPOS_ACAO_ABRIR_EXTRATO = 6;
    public static int NEPOS_ACAO_ABRIR_ESTACIONAMENTO = 7;
    /**
     * Upper bound for valorMinimoPagamentoComPromoWPS. Values above 100 make a WPS parking start
     * fail.
     */
    public static int WPS_VALOR_MAXIMO_PAGAMENTO_COM_CUPOM = 100;


    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private MBFrameworkEstacionamento(Context context) {
        this.context = context;
    }

    /**
     * The flag lives in its own preference file, keyed by the current tracking id, so each garage
     * has its own flag. apply() updates the in-memory preferences at once, so isGaragemBloqueada
     * sees the new value right away even before it reaches disk.
     */
    private void bloqueiaGaragem(boolean bloqueada) {
        Context context = this.context;
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.shared_pref_bloqueio_gragem), Context.MODE_PRIVATE);

        // The block flag is keyed by getTrackingId(), the tracking id of the garage just started.
        preferences.edit()
                .putBoolean(getTrackingId(), bloqueada)
                .apply();
    }

    /**
     * A null context throws even when the instance already exists. This makes every caller pass a
     * context, although only the first one is kept.
     */
    public static MBFrameworkEstacionamento getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Context não pode ser nulo.");
        }

        if (instance == null) {
            instance = new MBFrameworkEstacionamento(context);
        }

        return instance;
    }

    /**
     * Used by the WPS starts that go through iniciarWpsCupomOpcional, which calls callback.onErro
     * without a null check of its own.
     */
    private void iniciarCallback(Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }
        this.callback = callback;
    }

    /**
     * This is shared by the Activity and fragment variants of the pending Pix transaction. A null
     * callback throws. Each other failed check reports its message to the callback's onErro, then
     * returns before any preferences or fields change.
     */
    private void iniciarWPSTransacaoPixPendente(
            MBGaragemWPS mbGaragemWPS,
            String qrCode,
            String ticketId,
            Date dateParmSaida,
            Date dateParmValidade,
            int idDesconto,
            String cupomId,
            String titulo,
            int valorParmCheio,
            int valorParmDesco,
            String observacao,
            String usuarioId,
            boolean adicaoCupomAtivado,
            ArrayList meiosPagamento,
            Callback callback,
            FragmentManager fragmentManager,
            int fragmentContainerView) {


        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }
        this.callback = callback;

        if (mbGaragemWPS == null) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemWPS deve ser preenchido.");
            return;
        }

        if (mbGaragemWPS.getUrlGateway() == null || mbGaragemWPS.getUrlGateway().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.");
            return;
        }

        if (mbGaragemWPS.getSenhaGateway() == null || mbGaragemWPS.getSenhaGateway().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia.");
            return;
        }

        if (mbGaragemWPS.getTrackingId() == null || mbGaragemWPS.getTrackingId().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.");
            return;
        }

        // Only null is rejected here; an empty user id passes. This method also does not check the
        // garage id or the payment methods.
        if (usuarioId == null) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.");
            return;
        }

        // This must be set before executar() below, because conexaoRetornouComSucesso relies on it.
        acaoSolicitada = WPS_ACAO_ABRIR_TRANSACAO_PIX_PENDENTE;

        // The pending-transaction start stores no plate, so any plate left by an earlier start is
        // cleared.
        setPlaca(null);
        EstacionamentoPreferences.setEstacionamentoAtivado(context, WPS);
        EstacionamentoPreferences.setGaragemWPS(context, mbGaragemWPS);
        EstacionamentoPreferences.setCodigoUsuario(context, usuarioId);
        EstacionamentoPreferences.setMeiosPagamento(context, meiosPagamento);

        // Same file that isAdicaoCupomAtivado reads. commit() writes synchronously, so the flag is
        // already saved before a screen opens.
        SharedPreferences preferences = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("adicao_cupom_ativado", adicaoCupomAtivado);

        editor.commit();

        TicketEstacionamento transacao = new TicketEstacionamento();
        transacao.observacao = observacao;
        // valor keeps valorParmCheio, valorDesconto keeps valorParmDesco, and valorTotal is their
        // sum. Example: 1500 and 300 give valorTotal 1800.
        transacao.valor = valorParmCheio;
        transacao.valorTotal = valorParmCheio + valorParmDesco;
        transacao.valorDesconto = valorParmDesco;
        // dateParmValidade must not be null. A null date throws NullPointerException here, after
        // the preferences above have already been written.
        transacao.setDataValidade(dateParmValidade.getTime());
        transacao.garagemId = mbGaragemWPS.getGaragemId();

        // A cupomId takes precedence: idDesconto and titulo go into the coupon, and the promotion
        // comes from the coupon. Without a cupomId, a non-zero idDesconto becomes a plain
        // promotion. With neither, no promotion is set and the applied coupon is left as it was.
        if (cupomId != null) {
            MBCupomEstacionamentoWPS mbCupomEstacionamentoWPS = new MBCupomEstacionamentoWPS();
            mbCupomEstacionamentoWPS.setTitulo(titulo);
            mbCupomEstacionamentoWPS.setIdCupom(cupomId);
            mbCupomEstacionamentoWPS.setIdDescontoWps(idDesconto);

            cupomEstacionamentoWPSAplicado = mbCupomEstacionamentoWPS;

            transacao.promocao = cupomEstacionamentoWPSAplicado.getPromocaoDoCupomSeHouver();
        } else if (idDesconto != 0) {
            PromocaoEstacionamentoWPS promocaoEstacionamentoWPS = new PromocaoEstacionamentoWPS();
            promocaoEstacionamentoWPS.setTitulo(titulo);
            promocaoEstacionamentoWPS.setIdPromocao(idDesconto);

            transacao.promocao = promocaoEstacionamentoWPS;
        }

        // Carries the ticket together with the Pix identifier, the QR code string and the exit
        // date. Both the Activity path and the fragment path receive it under the key
        // "transacao_pix".
        TransacaoPix transacaoPixWPS = new TransacaoPix();
        transacaoPixWPS.ticket = transacao;
        transacaoPixWPS.identificador = ticketId;
        transacaoPixWPS.codigo = qrCode;
        transacaoPixWPS.dataSaida = dateParmSaida;

        // The transaction is kept so conexaoRetornouComSucesso can open it after an unblock. Each call to this
        // method replaces it.
        transacaoPixWPSPendente = transacaoPixWPS;

        // Null or 0 (an Activity-based start) clears the manager and container stored earlier.
        this.fragmentManager = fragmentManager;
        this.fragmentContainerView = fragmentContainerView;

        // The numeric WPS garage id is turned into a string because the checker takes a string id.
        conexaoBloqueioGaragem = new ConexaoBloqueioGaragem(context, conexaoListener, String.valueOf(mbGaragemWPS.getGaragemId()), mbGaragemWPS.getTrackingId());
        conexaoBloqueioGaragem.executar();

        // Navigation here depends only on the stored flag read right after executar(). If the flag
        // is set, nothing opens now, and conexaoRetornouComSucesso opens the screen once a check succeeds.
        if (!isGaragemBloqueada()) {
            if (fragmentManager != null && fragmentContainerView != 0) {
                irParaFragmentWPSTransacaoPixPendente(fragmentManager, fragmentContainerView, transacaoPixWPS);
            } else {
                irParaTransacaoPixPendente(transacaoPixWPS);
            }
        }
    }

    /**
     * Shared by all four WPS parking starts. The callback must already be set by iniciarCallback,
     * because every failure here calls onErro directly. A null cupom is allowed and means the
     * start has no coupon.
     */
    private void iniciarWpsCupomOpcional(
            MBGaragemWPS mbGaragemWPS,
            String usuarioId,
            MBCupomEstacionamentoWPS cupom,
            boolean adicaoCupomAtivado,
            String placa,
            FragmentManager fragmentManager,
            int fragmentContainerView,
            ArrayList<MBMeioPagamento> meiosPagamento) {

        if (mbGaragemWPS == null) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemWPS deve ser preenchido.");
            return;
        }

        // A garage id of 0 or below is rejected. The statement and pending-transaction starts do
        // not make this check.
        if (mbGaragemWPS.getGaragemId() <= 0) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Id garagem está com valor menor que zero.");
            return;
        }

        if (mbGaragemWPS.getUrlGateway() == null || mbGaragemWPS.getUrlGateway().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.");
            return;
        }

        if (mbGaragemWPS.getSenhaGateway() == null || mbGaragemWPS.getSenhaGateway().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia.");
            return;
        }

        if (mbGaragemWPS.getTrackingId() == null || mbGaragemWPS.getTrackingId().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.");
            return;
        }

        if (usuarioId == null || usuarioId.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário deve ser preenchido.");
            return;
        }

        // Payment methods are required here, though the other WPS starts accept a missing list.
        if (meiosPagamento == null || meiosPagamento.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Informação dos meios de pagamento suportados ausente.");
            return;
        }

        // Only values above 100 are rejected. For example, 150 fails, while 100, 0 and negative
        // values pass.
        if (valorMinimoPagamentoComPromoWPS > 0 && valorMinimoPagamentoComPromoWPS > WPS_VALOR_MAXIMO_PAGAMENTO_COM_CUPOM) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Valor mínimo deve ser menor que 1 real.");
            return;
        }

        // Replaces any earlier coupon, so the coupon-less starts, which pass null, clear it.
        cupomEstacionamentoWPSAplicado = cupom;
        acaoSolicitada = WPS_ACAO_ABRIR_ESTACIONAMENTO;

        // Activity starts pass null and 0, which clears any fragment target stored earlier, so a
        // later unblock opens the Activity instead.
        this.fragmentManager = fragmentManager;
        this.fragmentContainerView = fragmentContainerView;

        // The plate is stored as given, null included.
        EstacionamentoPreferences.setPlaca(context, placa);
        EstacionamentoPreferences.setGaragemWPS(context, mbGaragemWPS);
        EstacionamentoPreferences.setCodigoUsuario(context, usuarioId);
        EstacionamentoPreferences.setEstacionamentoAtivado(context, WPS);
        EstacionamentoPreferences.setMeiosPagamento(context, meiosPagamento);

        SharedPreferences preferences = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("adicao_cupom_ativado", adicaoCupomAtivado);

        editor.commit();

        // Each start replaces the previous checker. The old one keeps the same listener, so its
        // late responses still reach conexaoRetornouComSucesso and conexaoRetornouComErro.
        conexaoBloqueioGaragem = new ConexaoBloqueioGaragem(context, conexaoListener, String.valueOf(mbGaragemWPS.getGaragemId()), mbGaragemWPS.getTrackingId());
        conexaoBloqueioGaragem.executar();

        if (!isGaragemBloqueada()) {
            if (fragmentManager != null && fragmentContainerView != 0) {
                irParaFragmentWps(fragmentManager, fragmentContainerView);
            } else {
                irParaEstacionamentoWPS();
            }
        }
    }

    /**
     * SINGLE_TOP reuses the Activity when it is already on top of the stack instead of creating
     * another. The other screen openers below use the same flag.
     */
    private void irParaExtratoLinkc() {
        Intent it = new Intent(context, ExtratoLinkcActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
    }

    private void irParaExtratoNepos() {
        Intent it = new Intent(context, ExtratoNeposActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
    }

    private void irParaExtratoWPS() {
        Intent it = new Intent(context, ExtratoWPSActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
    }

    private void irParaEstacionamentoLinkc() {
        Intent it = new Intent(context, EstacionamentoLinkcActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
    }

    private void irParaEstacionamentoNepos() {
        Intent it = new Intent(context, EstacionamentoNeposActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
    }

    private void irParaEstacionamentoWPS() {
        Intent it = new Intent(context, EstacionamentoWPSActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
    }

    /**
     * Sends the transaction as an extra, with "abrirTransacaoPendente" set to true. Unlike the
     * other openers, it sets no SINGLE_TOP flag.
     */
    private void irParaTransacaoPixPendente(TransacaoPix transacaoPix) {
        Intent it = new Intent(context, EstacionamentoWPSActivity.class);
        it.putExtra("transacao_pix", transacaoPix);
        it.putExtra("abrirTransacaoPendente", true);
        context.startActivity(it);
    }

    /**
     * add() places the fragment on top of whatever the container already holds, so each call,
     * including a resume after an unblock, stacks one more fragment.
     */
    private void irParaFragmentWPSTransacaoPixPendente(FragmentManager fragmentManager, int fragmentContainerView, TransacaoPix transacaoPixWPSPendente) {
        Bundle args = new Bundle();
        args.putParcelable("transacao_pix", transacaoPixWPSPendente);

        FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
        transactionFragment.add(fragmentContainerView, PagarTicketPixFragment.class, args);
        transactionFragment.commit();
    }

    /**
     * The fragment gets no arguments; it is simply added to the container.
     */
    private void irParaFragmentNepos(FragmentManager fragmentManager, int fragmentContainerView) {
        FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
        transactionFragment.add(fragmentContainerView, TicketQueryFragment.class, null);
        transactionFragment.commit();
    }

    private void irParaFragmentWps(FragmentManager fragmentManager, int fragmentContainerView) {
        FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
        transactionFragment.add(fragmentContainerView, WpsFragment.class, null);
        transactionFragment.commit();
    }

    /**
     * Rejects a null coupon and a discount id of 0 or below, each with its own onErro message. The
     * callback must be set before this is called.
     */
    private boolean isCupomValido(MBCupomEstacionamentoWPS cupom) {

        if (cupom == null) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. MBCupomEstacionamentoWPS deve ser preenchido.");
            return false;
        }

        if (cupom.getIdDescontoWps() <= 0) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. id do desconto está com valor menor que zero ou igual a zero.");
            return false;
        }

        return true;
    }

    /**
     * Rejects a null manager and container id 0. Either one makes the caller stop before anything
     * is stored.
     */
    private boolean isFragmentValido(FragmentManager fragmentManager, int fragmentContainerView) {

        if (fragmentManager == null) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. FragmentManager não pode ser null");
            return false;
        }

        if (fragmentContainerView == 0) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. ContainerView não pode ser zero");
            return false;
        }

        return true;
    }

    /**
     * Reads the flag for the tracking id of the stored active type. An absent flag reads as false,
     * so a garage that was never checked counts as unblocked. The start methods therefore store
     * the garage and type before calling this.
     */
    private boolean isGaragemBloqueada() {
        Context context = this.context;
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.shared_pref_bloqueio_gragem), Context.MODE_PRIVATE);

        return preferences.getBoolean(getTrackingId(), false);
    }

    public boolean deveEsconderPoweredBy() {
        return esconderLogoPoweredBy;
    }

    public AnalyticsListener getAnalyticsListener() {
        return analyticsListener;
    }

    /**
     * Returns null when "id_usuario" is not in the file.
     */
    public String getCodigoCliente() {
        SharedPreferences sp = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        return sp.getString("id_usuario", null);
    }

    public MBCupomEstacionamentoWPS getCupomEstacionamentoWPSAplicado() {
        return cupomEstacionamentoWPSAplicado;
    }

    /**
     * Returns the type code last stored by a start method.
     */
    public int getEstacionamentoAtivado() {
        return EstacionamentoPreferences.getEstacionamentoAtivado(context);
    }

    public MBFrameworkEstacionamentoFirebaseListener getFirebaseListener() {
        return firebaseListener;
    }

    /**
     * Looks only at the stored WPS garage, whatever type is active, and returns 0 when no WPS
     * garage is stored.
     */
    public int getGaragem() {
        if (EstacionamentoPreferences.getGaragemWPS(context) != null) {
            return EstacionamentoPreferences.getGaragemWPS(context).getGaragemId();
        }
        return 0;
    }

    public LinkcListener getLinkcListener() {
        return linkcListener;
    }

    public MBGaragemLinkc getMBGaragemLinkc() {
        return EstacionamentoPreferences.getGaragemLinkc(context);
    }

    public MBGaragemNepos getMBGaragemNepos() {
        return EstacionamentoPreferences.getGaragemNepos(context);
    }

    public MBGaragemWPS getMBGaragemWPS() {
        return EstacionamentoPreferences.getGaragemWPS(context);
    }

    public MBFrameworkEstacionamentoNeposListener getNeposListener() {
        return neposListener;
    }

    /**
     * Returns null when "placa" is not in the file.
     */
    public String getPlaca() {
        SharedPreferences sp = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        return sp.getString("placa", null);
    }

    /**
     * The tracking id of the garage of the type last started. It returns null when no garage of
     * that type is stored.
     */
    public String getTrackingId() {
        int ativado = EstacionamentoPreferences.getEstacionamentoAtivado(context);
        // Example: with type NEPOS active and no NEPOS garage stored, this returns null even if a
        // WPS garage is stored.
        if (ativado == WPS && EstacionamentoPreferences.getGaragemWPS(context) != null) {
            return EstacionamentoPreferences.getGaragemWPS(context).getTrackingId();
        } else if (ativado == LINKC && EstacionamentoPreferences.getGaragemLinkc(context) != null) {
            return EstacionamentoPreferences.getGaragemLinkc(context).trackingId;
        } else if (ativado == NEPOS && EstacionamentoPreferences.getGaragemNepos(context) != null) {
            return EstacionamentoPreferences.getGaragemNepos(context).getTrackingId();
        }
        return null;
    }

    public int getValorMinimoPagamentoComPromoWPS() {
        return valorMinimoPagamentoComPromoWPS;
    }

    public MBFrameworkEstacionamentoWPSListener getWPSListener() {
        return wpsListener;
    }

    /**
     * The fragment arguments are not validated here. A null manager or a container of 0 makes the
     * shared method open the Activity instead.
     */
    public void iniciarFragmentWPSParaExibirTransacao(MBGaragemWPS mbGaragemWPS, String qrCode, String ticketId, Date dateParmSaida, Date dateParmValidade, int idDesconto, String cupomId, String titulo, int valorParmCheio, int valorParmDesco, String observacao, String usuarioId, boolean adicaoCupomAtivado, ArrayList meiosPagamento, Callback callback, FragmentManager fragmentManager, int fragmentContainerView) {
        iniciarWPSTransacaoPixPendente(mbGaragemWPS, qrCode, ticketId, dateParmSaida, dateParmValidade, idDesconto, cupomId, titulo, valorParmCheio, valorParmDesco, observacao, usuarioId, adicaoCupomAtivado, meiosPagamento, callback, fragmentManager, fragmentContainerView);
    }

    /**
     * Fragment arguments are checked before the garage, so a bad manager or container reports that
     * error and stores nothing.
     */
    public void iniciarFragmentWps(MBGaragemWPS mbGaragemWPS, String usuarioId, boolean adicaoCupomAtivado, String placa, Callback callback, FragmentManager fragmentManager, int fragmentContainerView, ArrayList<MBMeioPagamento> meiosPagamento) {
        iniciarCallback(callback);

        if (isFragmentValido(fragmentManager, fragmentContainerView)) {
            iniciarWpsCupomOpcional(mbGaragemWPS, usuarioId, null, adicaoCupomAtivado, placa, fragmentManager, fragmentContainerView, meiosPagamento);
        }
    }

    /**
     * Unlike the WPS checks, this also requires usuarioGateway. The stored fragment target is not
     * touched, and the LINKC resume path does not use it.
     */
    public void iniciarLinkcComGaragem(MBGaragemLinkc mbGaragemLinkc, String usuarioId, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }
        this.callback = callback;

        if (mbGaragemLinkc == null) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemLinkc deve ser preenchido.");
            return;
        }

        if (mbGaragemLinkc.urlGateway == null || mbGaragemLinkc.urlGateway.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.");
            return;
        }

        if (mbGaragemLinkc.usuarioGateway == null || mbGaragemLinkc.usuarioGateway.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Usuário do gateway está vazio.");
            return;
        }

        if (mbGaragemLinkc.senhaGateway == null || mbGaragemLinkc.senhaGateway.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia.");
            return;
        }

        if (mbGaragemLinkc.trackingId == null || mbGaragemLinkc.trackingId.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.");
            return;
        }

        if (usuarioId == null || usuarioId.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.");
            return;
        }

        // Set before executar() so an unblock reopens the parking screen.
        acaoSolicitada = LINKC_ACAO_ABRIR_ESTACIONAMENTO;

        EstacionamentoPreferences.setGaragemLinkc(context, mbGaragemLinkc);
        EstacionamentoPreferences.setCodigoUsuario(context, usuarioId);
        EstacionamentoPreferences.setEstacionamentoAtivado(context, LINKC);

        // The LINKC garage id goes to the checker as it is, with no String.valueOf conversion.
        conexaoBloqueioGaragem = new ConexaoBloqueioGaragem(context, conexaoListener, mbGaragemLinkc.getGaragemId(), mbGaragemLinkc.trackingId);
        conexaoBloqueioGaragem.executar();

        if (!isGaragemBloqueada()) {
            irParaEstacionamentoLinkc();
        }
    }

    /**
     * Runs the same checks as iniciarLinkcComGaragem. Only acaoSolicitada and the screen opened
     * differ.
     */
    public void iniciarLinkcParaExibirExtratoComGaragem(MBGaragemLinkc mbGaragemLinkc, String usuarioId, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }
        this.callback = callback;

        if (mbGaragemLinkc == null) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemLinkc deve ser preenchido.");
            return;
        }

        if (mbGaragemLinkc.urlGateway == null || mbGaragemLinkc.urlGateway.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.");
            return;
        }

        if (mbGaragemLinkc.usuarioGateway == null || mbGaragemLinkc.usuarioGateway.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Usuário do gateway está vazio.");
            return;
        }

        if (mbGaragemLinkc.senhaGateway == null || mbGaragemLinkc.senhaGateway.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia.");
            return;
        }

        if (mbGaragemLinkc.trackingId == null || mbGaragemLinkc.trackingId.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.");
            return;
        }

        if (usuarioId == null || usuarioId.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.");
            return;
        }

        acaoSolicitada = LINKC_ACAO_ABRIR_EXTRATO;

        EstacionamentoPreferences.setGaragemLinkc(context, mbGaragemLinkc);
        EstacionamentoPreferences.setCodigoUsuario(context, usuarioId);
        EstacionamentoPreferences.setEstacionamentoAtivado(context, LINKC);

        conexaoBloqueioGaragem = new ConexaoBloqueioGaragem(context, conexaoListener, mbGaragemLinkc.getGaragemId(), mbGaragemLinkc.trackingId);
        conexaoBloqueioGaragem.executar();

        if (!isGaragemBloqueada()) {
            irParaExtratoLinkc();
        }
    }

    /**
     * limiteDiasComprovantes must be between 0 and 1800 inclusive. For example, 1800 passes, while
     * 1801 and -1 fail.
     */
    public void iniciarNeposComGaragem(MBGaragemNepos mbGaragemNepos, String usuarioId, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }
        this.callback = callback;

        if (mbGaragemNepos == null) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemNepos deve ser preenchido.");
            return;
        }

        if (mbGaragemNepos.getUrlGateway() == null || mbGaragemNepos.getUrlGateway().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.");
            return;
        }

        if (mbGaragemNepos.getIdEstacionamento() == null || mbGaragemNepos.getIdEstacionamento().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. IdEstacionamento está vazio.");
            return;
        }

        if (mbGaragemNepos.getTrackingId() == null || mbGaragemNepos.getTrackingId().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.");
            return;
        }

        if (mbGaragemNepos.getLimiteDiasComprovantes() < 0) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Valor mínimo para listar comprovantes é de 0 dias ");
            return;
        }

        if (mbGaragemNepos.getLimiteDiasComprovantes() > 1800) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Valor máximo para listar comprovantes é de 1800 dias ");
            return;
        }

        if (usuarioId == null || usuarioId.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.");
            return;
        }

        acaoSolicitada = NEPOS_ACAO_ABRIR_ESTACIONAMENTO;
        // An Activity-based start: a fragment container stored earlier is not resumed into.
        this.fragmentManager = null;

        EstacionamentoPreferences.setGaragemNepos(context, mbGaragemNepos);
        EstacionamentoPreferences.setCodigoUsuario(context, usuarioId);
        EstacionamentoPreferences.setEstacionamentoAtivado(context, NEPOS);

        // The NEPOS block check is keyed by getIdEstacionamento instead of a numeric garage id.
        conexaoBloqueioGaragem = new ConexaoBloqueioGaragem(context, conexaoListener, mbGaragemNepos.getIdEstacionamento(), mbGaragemNepos.getTrackingId());
        conexaoBloqueioGaragem.executar();

        if (!isGaragemBloqueada()) {
            irParaEstacionamentoNepos();
        }
    }

    /**
     * Validates the fragment arguments first, then runs the same garage checks as
     * iniciarNeposComGaragem.
     */
    public void iniciarNeposFragmentComGaragem(MBGaragemNepos mbGaragemNepos, String usuarioId, Callback callback, FragmentManager fragmentManager, int fragmentContainerView) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }
        this.callback = callback;

        if (!isFragmentValido(fragmentManager, fragmentContainerView)) {
            return;
        }

        if (mbGaragemNepos == null) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemNepos deve ser preenchido.");
            return;
        }

        if (mbGaragemNepos.getUrlGateway() == null || mbGaragemNepos.getUrlGateway().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.");
            return;
        }

        if (mbGaragemNepos.getIdEstacionamento() == null || mbGaragemNepos.getIdEstacionamento().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. IdEstacionamento está vazio.");
            return;
        }

        if (mbGaragemNepos.getTrackingId() == null || mbGaragemNepos.getTrackingId().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.");
            return;
        }

        if (mbGaragemNepos.getLimiteDiasComprovantes() < 0) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Valor mínimo para listar comprovantes é de 0 dias ");
            return;
        }

        if (mbGaragemNepos.getLimiteDiasComprovantes() > 1800) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Valor máximo para listar comprovantes é de 1800 dias ");
            return;
        }

        if (usuarioId == null || usuarioId.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.");
            return;
        }

        acaoSolicitada = NEPOS_ACAO_ABRIR_ESTACIONAMENTO;

        // The manager and container are stored so that an unblock adds the fragment into this same
        // container.
        if (fragmentManager != null && fragmentContainerView != 0) {
            this.fragmentManager = fragmentManager;
            this.fragmentContainerView = fragmentContainerView;
        }

        EstacionamentoPreferences.setGaragemNepos(context, mbGaragemNepos);
        EstacionamentoPreferences.setCodigoUsuario(context, usuarioId);
        EstacionamentoPreferences.setEstacionamentoAtivado(context, NEPOS);

        conexaoBloqueioGaragem = new ConexaoBloqueioGaragem(context, conexaoListener, mbGaragemNepos.getIdEstacionamento(), mbGaragemNepos.getTrackingId());
        conexaoBloqueioGaragem.executar();

        if (!isGaragemBloqueada()) {
            // Uses the parameters, which isFragmentValido has already checked, not the fields.
            irParaFragmentNepos(fragmentManager, fragmentContainerView);
        }
    }

    /**
     * Unlike the parking starts, the limit on the number of days is not checked here.
     */
    public void iniciarNeposParaAbrirExtrato(MBGaragemNepos mbGaragemNepos, String usuarioId, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }
        this.callback = callback;

        if (mbGaragemNepos == null) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemNepos deve ser preenchido.");
            return;
        }

        if (mbGaragemNepos.getUrlGateway() == null || mbGaragemNepos.getUrlGateway().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.");
            return;
        }

        if (mbGaragemNepos.getIdEstacionamento() == null || mbGaragemNepos.getIdEstacionamento().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. IdEstacionamento está vazio.");
            return;
        }

        if (mbGaragemNepos.getTrackingId() == null || mbGaragemNepos.getTrackingId().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.");
            return;
        }

        if (usuarioId == null || usuarioId.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.");
            return;
        }

        acaoSolicitada = NEPOS_ACAO_ABRIR_EXTRATO;

        EstacionamentoPreferences.setGaragemNepos(context, mbGaragemNepos);
        EstacionamentoPreferences.setCodigoUsuario(context, usuarioId);
        EstacionamentoPreferences.setEstacionamentoAtivado(context, NEPOS);

        conexaoBloqueioGaragem = new ConexaoBloqueioGaragem(context, conexaoListener, mbGaragemNepos.getIdEstacionamento(), mbGaragemNepos.getTrackingId());
        conexaoBloqueioGaragem.executar();

        if (!isGaragemBloqueada()) {
            irParaExtratoNepos();
        }
    }

    /**
     * Passes a null coupon, which clears any applied coupon, and null/0 as the fragment target,
     * which makes this an Activity start.
     */
    public void iniciarWPS(MBGaragemWPS mbGaragemWPS, String usuarioId, boolean adicaoCupomAtivado, String placa, ArrayList<MBMeioPagamento> meiosPagamento, Callback callback) {
        iniciarCallback(callback);
        iniciarWpsCupomOpcional(mbGaragemWPS, usuarioId, null, adicaoCupomAtivado, placa, null, 0, meiosPagamento);
    }

    /**
     * Skips the garage-id and payment-method checks that the parking start makes.
     */
    public void iniciarWPSParaExibirExtrato(MBGaragemWPS mbGaragemWPS, String usuarioId, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }
        this.callback = callback;

        if (mbGaragemWPS == null) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemWPS deve ser preenchido.");
            return;
        }

        if (mbGaragemWPS.getUrlGateway() == null || mbGaragemWPS.getUrlGateway().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.");
            return;
        }

        if (mbGaragemWPS.getSenhaGateway() == null || mbGaragemWPS.getSenhaGateway().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia.");
            return;
        }

        if (mbGaragemWPS.getTrackingId() == null || mbGaragemWPS.getTrackingId().isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.");
            return;
        }

        if (usuarioId == null || usuarioId.isEmpty()) {
            callback.onErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.");
            return;
        }

        EstacionamentoPreferences.setGaragemWPS(context, mbGaragemWPS);
        EstacionamentoPreferences.setCodigoUsuario(context, usuarioId);
        EstacionamentoPreferences.setEstacionamentoAtivado(context, WPS);

        // Cleared so that a coupon from an earlier parking start does not carry over into the
        // statement.
        cupomEstacionamentoWPSAplicado = null;

        acaoSolicitada = WPS_ACAO_ABRIR_EXTRATO;

        conexaoBloqueioGaragem = new ConexaoBloqueioGaragem(context, conexaoListener, String.valueOf(mbGaragemWPS.getGaragemId()), mbGaragemWPS.getTrackingId());
        conexaoBloqueioGaragem.executar();

        if (!isGaragemBloqueada()) {
            irParaExtratoWPS();
        }
    }

    /**
     * Passes null and 0 as the fragment target, which clears a stored target so that a later
     * unblock opens the Activity.
     */
    public void iniciarWPSParaExibirTransacao(MBGaragemWPS mbGaragemWPS, String qrCode, String ticketId, Date dateParmSaida, Date dateParmValidade, int idDesconto, String cupomId, String titulo, int valorParmCheio, int valorParmDesco, String observacao, String usuarioId, boolean adicaoCupomAtivado, ArrayList meiosPagamento, Callback callback) {
        iniciarWPSTransacaoPixPendente(mbGaragemWPS, qrCode, ticketId, dateParmSaida, dateParmValidade, idDesconto, cupomId, titulo, valorParmCheio, valorParmDesco, observacao, usuarioId, adicaoCupomAtivado, meiosPagamento, callback, null, 0);
    }

    /**
     * Returns false when no start has written the flag yet.
     */
    public boolean isAdicaoCupomAtivado() {
        return context
                .getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE)
                .getBoolean("adicao_cupom_ativado", false);
    }

    /**
     * Replaces the LINKC token with an empty string and its expiry with 0. apply() writes to disk
     * asynchronously, so true only means the edit was queued. An exception while editing returns
     * false.
     */
    public boolean limparTokenLinkc() {
        try {
            context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE)
                    .edit()
                    .putString("linkc_token", "")
                    .putLong("linkc_token_exp", 0L)
                    .apply();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setAnalyticsListener(AnalyticsListener analyticsListener) {
        this.analyticsListener = analyticsListener;
    }

    /**
     * Sets the coupon directly, with none of the checks the coupon starts make.
     */
    public void setCupomEstacionamentoWPSAplicado(MBCupomEstacionamentoWPS cupom) {
        this.cupomEstacionamentoWPSAplicado = cupom;
    }

    public void setEsconderLogoPoweredBy(boolean esconderLogoPoweredBy) {
        this.esconderLogoPoweredBy = esconderLogoPoweredBy;
    }

    public void setFirebaseListener(MBFrameworkEstacionamentoFirebaseListener firebaseListener) {
        this.firebaseListener = firebaseListener;
    }

    public void setLinkcListener(LinkcListener linkcListener) {
        this.linkcListener = linkcListener;
    }

    public void setNeposListener(MBFrameworkEstacionamentoNeposListener neposListener) {
        this.neposListener = neposListener;
    }

    /**
     * Delegates to EstacionamentoPreferences and accepts null, which the pending-transaction start
     * uses to clear the plate.
     */
    public void setPlaca(String placa) {
        EstacionamentoPreferences.setPlaca(context, placa);
    }

    /**
     * Not range-checked here. The 100 limit is enforced at the next WPS parking start.
     */
    public void setValorMinimoPagamentoComPromoWPS(int valorMinimoPagamentoComPromoWPS) {
        this.valorMinimoPagamentoComPromoWPS = valorMinimoPagamentoComPromoWPS;
    }

    public void setWpsListener(MBFrameworkEstacionamentoWPSListener wpsListener) {
        this.wpsListener = wpsListener;
    }

    /**
     * The coupon is checked before the garage, so a bad coupon stops the start before anything is
     * stored.
     */
    public void iniciarWPS(MBGaragemWPS mbGaragemWPS, String usuarioId, MBCupomEstacionamentoWPS cupom, boolean adicaoCupomAtivado, String placa, ArrayList<MBMeioPagamento> meiosPagamento, Callback callback) {
        iniciarCallback(callback);
        if (isCupomValido(cupom)) {
            iniciarWpsCupomOpcional(mbGaragemWPS, usuarioId, cupom, adicaoCupomAtivado, placa, null, 0, meiosPagamento);
        }
    }

    public void iniciarFragmentWps(MBGaragemWPS mbGaragemWPS, String usuarioId, MBCupomEstacionamentoWPS cupom, boolean adicaoCupomAtivado, String placa, Callback callback, FragmentManager fragmentManager, int fragmentContainerView, ArrayList<MBMeioPagamento> meiosPagamento) {
        iniciarCallback(callback);

        // && short-circuits, so a bad coupon reports only the coupon error and the fragment
        // arguments are not checked.
        if (isCupomValido(cupom) && isFragmentValido(fragmentManager, fragmentContainerView)) {
            iniciarWpsCupomOpcional(mbGaragemWPS, usuarioId, cupom, adicaoCupomAtivado, placa, fragmentManager, fragmentContainerView, meiosPagamento);
        }
    }
}
