/*
 * Shows coupons in a ViewPager backed by the cupons list, fetched through CouponListRequest with
 * this activity as the ResponseListener. carregar requests one server page with the current search
 * term and spinner filters. The success callback replaces the list for page 1, appends for later
 * pages and sets temMais. Swiping to the last coupon asks for the next page, while a new search or
 * filter reloads from page 1. The first response also builds the category and campaign spinners.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiRequest;
import app.api.CouponListRequest;
import app.api.ResponseListener;
import app.listeners.RalratroPlazaActivity;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import app.models.Campaign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import model.Categoria;
import model.Cupom;

import shopping.AccountSession;

/**
 * The mall's coupons, one page each, loaded a page of the server's at a time as the last one shows; a
 * search term and a category or campaign filter them. A tap on a page opens the coupon. Coming back to
 * the screen reloads them.
 */
public class ListarCuponsActivity extends RalratroPlazaActivity implements ResponseListener {

    /**
     * Replaced by a fresh list when page 1 arrives and appended to for later pages. The adapter
     * reads it directly, so each change is followed by notifyDataSetChanged on the UI thread.
     */
    public List<Cupom> cupons = new ArrayList<>();
    public ViewPager viewPager;
    public PagerAdapter adapter;
    /**
     * Set while a load runs and cleared by both callbacks; paging checks it, so a swipe never
     * starts a second load beside one in flight.
     */
    public CouponListRequest request;
    /** The server's page loaded last, and whether a later one may hold more coupons. */
    public int pagina = 1;
    public boolean temMais;
    /** The chosen filters, by their spinner's id: a category or campaign id, "" for all. */
    public final Map<Integer, String> filtros = new HashMap<>();
    public String busca = "";

    /** Reloads the coupons from a timer thread: hops to the UI thread with ListarCuponsRefreshRunnable. */
    public static final class ListarCuponsReloader extends TimerTask {
        public final ListarCuponsActivity activity;

        public ListarCuponsReloader(ListarCuponsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // run executes on the Timer's own thread, so the refresh is posted to the UI thread
            // instead of touching views here.
            activity.runOnUiThread(new ListarCuponsRefreshRunnable(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_cupons);
        viewPager = findViewById(R.id.cupons_pager);
        viewPager.addOnPageChangeListener(new CuponsPageChangeListener(this));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 10 coupons shown, selecting index 9 while temMais is true and nothing is
                // loading asks for page pagina + 1. A reload still in flight blocks this.
                if (position == cupons.size() - 1 && temMais && request == null) {
                    carregar(pagina + 1);
                }
            }
        });
        ((EditText) findViewById(R.id.cupons_busca)).setOnEditorActionListener((campo, acao, evento) -> {
            // Any editor action submits the trimmed text and restarts the list from page 1.
            busca = campo.getText().toString().trim();
            reloadCupons();
            return true;
        });
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return cupons.size();
            }

            /** Every page is drawn again after a reload, from the new list. */
            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // cupom is final so that the click listener below opens this page's coupon even
                // after the list field is replaced.
                final Cupom cupom = cupons.get(position);
                View page = LayoutInflater.from(ListarCuponsActivity.this).inflate(android.R.layout.simple_list_item_2, container, false);
                ((TextView) page.findViewById(android.R.id.text1)).setText(cupom.nome);
                ((TextView) page.findViewById(android.R.id.text2)).setText(cupom.descricao);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen's class comes from the factory's resolved instance,
                        // and the Cupom travels under the "cupom" extra.
                        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(VerCupomActivity.class).getClass());
                        intent.putExtra("cupom", cupom);
                        startActivity(intent);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(adapter);
        reloadCupons();
    }

    /** A coupon may have been issued meanwhile, so the list is fetched again. */
    @Override
    public void onRestart() {
        super.onRestart();
        // A delay of 0 runs the reloader at once on a new Timer thread, which hands the reload
        // back to the UI thread.
        new Timer().schedule(new ListarCuponsReloader(this), 0);
    }

    public void reloadCupons() {
        showContent(R.id.cupons_wrapper_layout);
        hideMessages();
        // Always page 1, so the success callback replaces the list instead of appending to it.
        carregar(1);
    }

    /** Loads one of the server's pages of coupons, with the search term and filters chosen. */
    public void carregar(int pagina) {
        // Cancelling the request in flight means a new search, filter or page replaces the old
        // load rather than running beside it.
        if (request != null) {
            request.cancel();
        }
        // pagina is set before the response comes back, because the success callback uses it to
        // choose between replacing and appending.
        this.pagina = pagina;
        request = new CouponListRequest(this, AccountSession.getCookie(this));
        request.page = String.valueOf(pagina);
        // Filters not yet chosen send "", the same id that the "all" entries carry.
        request.categoryId = filtros.getOrDefault(R.id.cupons_categorias, "");
        request.campaignId = filtros.getOrDefault(R.id.cupons_campanhas, "");
        request.searchTerm = busca;
        request.executar();
    }

    /** A spinner of "all" and the names; choosing another one loads the list filtered by its id. */
    private void filtro(int spinnerId, int todos, List<String> nomes, List<String> ids) {
        // "All" goes first with the id "", so the spinner's initial selection of position 0
        // matches the unset filter and does not trigger a reload.
        nomes.add(0, getString(todos));
        ids.add(0, "");
        Spinner spinner = findViewById(spinnerId);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nomes));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a different id reloads; choosing the current entry again does nothing.
                if (!ids.get(position).equals(filtros.getOrDefault(spinnerId, ""))) {
                    filtros.put(spinnerId, ids.get(position));
                    reloadCupons();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public int getEmptyMessageRes() {
        return R.string.nao_ha_cupons_disponiveis;
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        // Cleared first, so the next swipe to the last page may start a load.
        request = null;
        Map<String, Object> resultado = (Map<String, Object>) apiRequest.getResult();
        List<Cupom> novos = (List<Cupom>) resultado.get("cupons");
        if (pagina == 1) {
            cupons = new ArrayList<>();
        }
        cupons.addAll(novos);
        // Paging stops after the first empty page, so reaching the end of the list costs one extra
        // request that returns nothing.
        temMais = !novos.isEmpty();
        // The unfiltered first page brings the categories and campaigns to filter by.
        if (resultado.containsKey("campanhas") && ((Spinner) findViewById(R.id.cupons_categorias)).getAdapter() == null) {
            // The spinners are built once, while the category spinner has no adapter yet; later
            // responses leave them and their selections alone.
            List<String> nomes = new ArrayList<>(), ids = new ArrayList<>();
            for (Categoria categoria : (List<Categoria>) resultado.get("categorias")) {
                nomes.add(categoria.nome);
                ids.add(categoria.id);
            }
            filtro(R.id.cupons_categorias, R.string.todas_as_categorias, nomes, ids);
            nomes = new ArrayList<>();
            ids = new ArrayList<>();
            for (Campaign campanha : (List<Campaign>) resultado.get("campanhas")) {
                nomes.add(campanha.nome);
                ids.add(campanha.id);
            }
            filtro(R.id.cupons_campanhas, R.string.todas_as_campanhas, nomes, ids);
        }
        // Because getItemPosition returns POSITION_NONE, this redraws every page from the new
        // list.
        adapter.notifyDataSetChanged();
        // The empty message replaces the content only when the whole list is empty; an empty later
        // page with coupons already shown changes nothing visible.
        if (cupons.isEmpty()) {
            showContent(null);
            showEmptyMessage(R.id.cupons_wrapper_layout);
        }
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest apiRequest) {
        request = null;
        // These two error codes show the no-connection view over the list; any other error only
        // shows its message in a toast and keeps the list.
        if (apiRequest.error.getCodigo() == -1000 || apiRequest.error.getCodigo() == -1002) {
            showNoConnectionMessage(R.id.cupons_wrapper_layout);
        } else {
            Toast.makeText(this, apiRequest.error.getMensagem(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        // The pending load is cancelled before the activity goes away, so none is left running for
        // a destroyed screen.
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }
}
