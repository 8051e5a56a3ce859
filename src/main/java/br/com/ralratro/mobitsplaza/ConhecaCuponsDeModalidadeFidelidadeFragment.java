/*
 * Shows the loyalty modalities and the coupons attached to each. When the view is created it shows
 * a progress layout and starts a CouponModalityRequest with the session cookie, with the fragment
 * as listener; onDestroyView cancels that request. On success the result map gives the modality
 * list and, when present, the client's own modality. A single modality shows its coupons directly,
 * while several build a carousel whose selected item decides which coupon list appears below. On
 * failure the modality section is hidden.
 */
package br.com.ralratro.mobitsplaza;

import app.api.ApiRequest;
import app.api.CouponModalityRequest;
import app.api.ResponseListener;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;
import br.com.ralratro.mobitsplaza.componente.CustomLinearLayoutManager;

import model.Cupom;
import modelo.Modalidade;
import modelo.ModalidadeCliente;

import shopping.AccountSession;
import shopping.RecyclerItemClickListener;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.Map;

import adapters.CuponsDeModalidadeAdapter;
import adapters.ModalidadesAdapter;

public class ConhecaCuponsDeModalidadeFidelidadeFragment extends
		RalratroPlazaFragment implements ResponseListener {
	
	private RecyclerView cuponsModalidadeRecyclerView;
	private RecyclerView modalidadesRecycleView;
	/**
	 * Request in flight, cancelled in onDestroyView so no callback reaches views that are gone.
	 */
	private CouponModalityRequest conexao;
	private ModalidadesAdapter modalidadesAdapter;
	/**
	 * List from the last response; tratarSelecionouModalidade indexes it by carousel position.
	 */
	private ArrayList<Modalidade> modalidades;
	private RelativeLayout progressBarLayout;
	private LinearLayout semCuponsLayoutWrapper;
	private LinearLayout modalidadesLayout;
	private TextView conhecaBeneficios;
	private TextView subtituloModalidade;
	
	/**
	 * The client's own modality, handed to the carousel adapter. It stays an empty instance when
	 * the response has none.
	 */
	private ModalidadeCliente modalidadeCliente;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.conheca_cupons_beneficios_fidelidade_frag,
				container, false);

		progressBarLayout = (RelativeLayout) view
				.findViewById(R.id.cupons_beneficios_fidelidade_progressbar);
		conhecaBeneficios = (TextView) view
				.findViewById(R.id.titulo_conheca_os_beneficios);
		modalidadesRecycleView = (RecyclerView) view
				.findViewById(R.id.modalidades_recycle_view);
		cuponsModalidadeRecyclerView = (RecyclerView) view
				.findViewById(R.id.cupons_modalidades_recycler_view);
		semCuponsLayoutWrapper = (LinearLayout) view
				.findViewById(R.id.sem_cupom_layout_wrapper);
		subtituloModalidade = (TextView) view
				.findViewById(R.id.subtitulo_modalidade);
		modalidadesLayout = (LinearLayout) view
				.findViewById(R.id.modalidades_layout);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// State is reset before each load, so a recreated view starts from an empty list and a
		// blank client modality.
		modalidades = new ArrayList<Modalidade>();
		modalidadeCliente = new ModalidadeCliente();
		baixarCuponsBeneficiosFidelidade();
	}

	@Override
	public void onDestroyView() {
		if (conexao != null) {
			conexao.cancel();
			conexao = null;
		}

		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Analytics.trackScreen(getActivity(),
				getActivity().getApplication().getString(R.string.ga_conheca_fidelidade));
	}
	

	private void baixarCuponsBeneficiosFidelidade() {
		mostrarCarregando();

		String cookie = AccountSession.getCookie(requireContext());
		conexao = new CouponModalityRequest(this, cookie);
		conexao.executar();
	}

	/**
	 * On failure the whole modality section is hidden, along with the progress layout and the
	 * no-coupons message.
	 */
	@Override
	public void conexaoRetornouComErro(ApiRequest request) {
		esconderCarregando();
		
		exibirLayoutSemModalidades();
	}

	@Override
	public void conexaoRetornouComSucesso(ApiRequest request) {
		// The response may arrive while the screen is leaving; in that case nothing is touched.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		esconderCarregando();

		Map<String, ArrayList<Modalidade>> retorno = (Map<String, ArrayList<Modalidade>>) request
				.getResult();

		// This is null when the key is missing, and then, as with an empty list, nothing is shown
		// beyond hiding the progress layout.
		modalidades = retorno.get("cupons_modalidade");
		// The signed-in client's own modality, which the carousel marks.
		if (((Map<?, ?>) retorno).get("modalidade_cliente") != null) {
			modalidadeCliente = (ModalidadeCliente) ((Map<?, ?>) retorno).get("modalidade_cliente");
		}

		if (modalidades != null && modalidades.size() > 0) {
			tratarExibicaoCuponsEModalidade();
		}
	}

	private void mostrarCarregando() {
		progressBarLayout.setVisibility(View.VISIBLE);
	}

	private void esconderCarregando() {
		progressBarLayout.setVisibility(View.GONE);
	}

	/**
	 * Tratar a exibição das modalidades e cupons de fidelidade
	 */
	private void tratarExibicaoCuponsEModalidade() {
        // With one modality there is nothing to choose, so its coupons are listed directly and the
        // carousel stays hidden. If that modality has no coupons, nothing else is shown.
        if (modalidades.size() == 1) {
            if (modalidades.get(0).cupons != null
                    && !modalidades.get(0).cupons.isEmpty()) {
                conhecaBeneficios.setVisibility(View.VISIBLE);
                modalidadesRecycleView.setVisibility(View.GONE);
                criarListaDeCuponsModalidades(modalidades.get(0).cupons);
            }
        } else {
            conhecaBeneficios.setVisibility(View.VISIBLE);
            criarCarrosselModalidades();
        }
    }

    /**
     * Criar o carrossel de modalidades
     */
	public void criarCarrosselModalidades() {
		modalidadesRecycleView.setVisibility(View.VISIBLE);
		final CustomLinearLayoutManager manager = new CustomLinearLayoutManager();
		modalidadesRecycleView.setLayoutManager(manager);
		// A tap on any carousel item selects it through tratarSelecionouModalidade. The first
		// modality is selected once the adapter is set.
		modalidadesRecycleView.addOnItemTouchListener(new RecyclerItemClickListener(requireContext(), (view, position) -> tratarSelecionouModalidade(position)));
		modalidadesAdapter = getModalidadesAdapter(requireContext(), modalidades, modalidadeCliente);
		modalidadesRecycleView.setAdapter(modalidadesAdapter);

		tratarSelecionouModalidade(0);
	}

	private void tratarSelecionouModalidade(final int position) {
		// The filter event is logged at once. The scroll, the adapter refresh and the change of
		// selection run later on the view's queue, in the order posted.
		final Modalidade modalidade = modalidades.get(position);

		Bundle bundle = new Bundle();
		bundle.putString("categoria",
				formatParam(getString(R.string.ga_cupom_fidelidade)));
		bundle.putString("item_nome",
				formatParam(modalidade.nome));
		getmFirebaseAnalytics().logEvent(
				"filtrar_lista", bundle);

		modalidadesRecycleView.post(new Runnable() {
			@Override
			public void run() {
				modalidadesRecycleView.smoothScrollToPosition(position);
				modalidadesAdapter.notifyDataSetChanged();
			}
		});

		modalidadesRecycleView.post(new Runnable() {
			@Override
			public void run() {
				modalidadesAdapter.posicaoSelecionada =position;
				tratarExibicaoModalidade(modalidade);
			}
		});
	}

	private void tratarExibicaoModalidade(Modalidade modalidade) {
		subtituloModalidade.setVisibility(View.GONE);
		// A modality without coupons swaps the list for the no-coupons layout. One with coupons
		// hides that layout and gives the list a new adapter.
		if (modalidade.cupons != null && !modalidade.cupons.isEmpty()) {
			semCuponsLayoutWrapper.setVisibility(View.GONE);
			criarListaDeCuponsModalidades(modalidade.cupons);
		} else {
			exibirLayoutSemCupons();
		}
	}

	public void criarListaDeCuponsModalidades(ArrayList<Cupom> cupons) {
		cuponsModalidadeRecyclerView.setVisibility(View.VISIBLE);
		CuponsDeModalidadeAdapter adapterCupons = getCuponsDeModalidadesAdapter(requireContext(), cupons);
		cuponsModalidadeRecyclerView.setAdapter(adapterCupons);
	}

	private void exibirLayoutSemModalidades() {
		modalidadesLayout.setVisibility(View.GONE);
		semCuponsLayoutWrapper.setVisibility(View.GONE);
		progressBarLayout.setVisibility(View.GONE);
	}

	private void exibirLayoutSemCupons() {
		cuponsModalidadeRecyclerView.setVisibility(View.GONE);
		semCuponsLayoutWrapper.setVisibility(View.VISIBLE);
	}

	public ModalidadesAdapter getModalidadesAdapter(Context context,
			ArrayList<Modalidade> modalidades, ModalidadeCliente modalidadeCliente) {
		return new ModalidadesAdapter(context, modalidades, modalidadeCliente);
	}

	public CuponsDeModalidadeAdapter getCuponsDeModalidadesAdapter(Context context,
			ArrayList<Cupom> cupons) {
		return new CuponsDeModalidadeAdapter(context, cupons, false, null);
	}
}
