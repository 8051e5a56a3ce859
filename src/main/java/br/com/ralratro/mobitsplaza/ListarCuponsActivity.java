package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import model.Cupom;

import shopping.AccountSession;

/** The mall's coupons, one page each; a tap on a page opens the coupon. Coming back to the screen reloads them. */
public class ListarCuponsActivity extends RalratroPlazaActivity implements ResponseListener {

    public List<Cupom> cupons = new ArrayList<>();
    public ViewPager viewPager;
    public PagerAdapter adapter;
    public CouponListRequest request;

    /** Reloads the coupons from a timer thread: hops to the UI thread with ListarCuponsRefreshRunnable. */
    public static final class ListarCuponsReloader extends TimerTask {
        public final ListarCuponsActivity activity;

        public ListarCuponsReloader(ListarCuponsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new ListarCuponsRefreshRunnable(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_cupons);
        viewPager = findViewById(R.id.cupons_pager);
        viewPager.addOnPageChangeListener(new CuponsPageChangeListener(this));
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
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final Cupom cupom = cupons.get(position);
                View page = LayoutInflater.from(ListarCuponsActivity.this).inflate(android.R.layout.simple_list_item_2, container, false);
                ((TextView) page.findViewById(android.R.id.text1)).setText(cupom.nome);
                ((TextView) page.findViewById(android.R.id.text2)).setText(cupom.descricao);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
        new Timer().schedule(new ListarCuponsReloader(this), 0);
    }

    public void reloadCupons() {
        if (request != null) {
            request.cancel();
        }
        showContent(R.id.cupons_wrapper_layout);
        hideMessages();
        request = new CouponListRequest(this, AccountSession.getCookie(this));
        request.executar();
    }

    @Override
    public int getEmptyMessageRes() {
        return R.string.nao_ha_cupons_disponiveis;
    }

    @Override
    public void conexaoRetornouComSucesso(ApiRequest apiRequest) {
        cupons = (List<Cupom>) ((Map<String, Object>) apiRequest.getResult()).get("cupons");
        adapter.notifyDataSetChanged();
        if (cupons.isEmpty()) {
            showContent(null);
            showEmptyMessage(R.id.cupons_wrapper_layout);
        }
    }

    @Override
    public void conexaoRetornouComErro(ApiRequest apiRequest) {
        if (apiRequest.error.getCodigo() == -1000 || apiRequest.error.getCodigo() == -1002) {
            showNoConnectionMessage(R.id.cupons_wrapper_layout);
        } else {
            Toast.makeText(this, apiRequest.error.getMensagem(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }
}
