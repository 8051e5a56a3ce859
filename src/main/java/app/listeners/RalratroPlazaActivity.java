package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import app.drawer.BaseDrawerPresenter;
import app.drawer.DrawerMenuButtonPresenter;
import app.drawer.DrawerPresenter;
import app.drawer.ListActivityPresenter;
import app.drawer.LockedDrawerPresenter;
import app.drawer.TopLevelPresenter;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.ExibirSiteActivity;
import br.com.ralratro.mobitsplaza.GuardarVagaActivity;
import br.com.ralratro.mobitsplaza.ListarCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarEspetaculosActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarFavoritosActivity;
import br.com.ralratro.mobitsplaza.ListarFilmesActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.ListarMeusCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarMidiasSociaisActivity;
import br.com.ralratro.mobitsplaza.ListarNoticiasActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity;
import br.com.ralratro.mobitsplaza.LoginFidelidadeActivity;
import br.com.ralratro.mobitsplaza.PlantaActivity;
import br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity;
import br.com.ralratro.mobitsplaza.QRCodeActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.ShoppingActivity;
import br.com.ralratro.mobitsplaza.SobreActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import listeners.CartaoEstacionamentoActivity;
import listeners.MenuIds;

import model.ClientInfo;

import shopping.AccountSession;
import shopping.RedesSociais;

/**
 * Base of the mall's screens: the navigation presenter chosen by the navigation mode, the
 * content/empty/no-connection states of list screens, and the shared navigation helpers.
 */
public class RalratroPlazaActivity extends BaseActivity {

    public RedesSociais redesSociais;
    /** Built by setContentView for getNavigationMode(); null until the screen has a content view. */
    public BaseDrawerPresenter presenter;
    /** The wrapper layout whose content and messages the state helpers switch. */
    public Integer contentWrapperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redesSociais = new RedesSociais(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null, false));
    }

    /**
     * The screen's layout goes inside the base layout (toolbar, drawer and navigation view) unless
     * it brings its own drawer; then the navigation presenter is set up on it.
     */
    @Override
    public void setContentView(View view) {
        if (view.findViewById(R.id.drawer_layout) == null) {
            View base = getLayoutInflater().inflate(R.layout.ralratro_plaza_base, null, false);
            ((ViewGroup) base.findViewById(R.id.conteudo_base)).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = base;
        }
        super.setContentView(view);
        presenter = null;
        configurarToolbar();
    }

    /** The mall's navigation mode (R.integer.config_*); a screen overrides it to use another. */
    public int getNavigationMode() {
        return getResources().getInteger(R.integer.config_navegacao);
    }

    /** Sets up the toolbar and navigation for the current content view, once. */
    public void configurarToolbar() {
        if (presenter != null) {
            return;
        }
        Resources resources = getResources();
        int mode = getNavigationMode();
        if (mode == resources.getInteger(R.integer.config_menu_lateral_botao)) {
            presenter = new DrawerMenuButtonPresenter(this);
        } else if (mode == resources.getInteger(R.integer.config_sem_menu_com_up)) {
            presenter = new TopLevelPresenter(this);
        } else if (mode == resources.getInteger(R.integer.config_sem_menu)) {
            presenter = new LockedDrawerPresenter(this);
        } else if (mode == resources.getInteger(R.integer.config_lista)) {
            presenter = new ListActivityPresenter(this);
        } else {
            presenter = new DrawerPresenter(this);
        }
        presenter.setup();
    }

    public void setActionBarTitle(String titulo) {
        getSupportActionBar().setTitle(titulo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.setupNavigation();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (presenter != null) {
            presenter.onCreateMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (presenter != null && presenter.onMenuItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (presenter != null && presenter.handleNavigateUp()) {
            return;
        }
        super.onBackPressed();
    }

    /** Shows the content of the wrapper, which becomes the current one; null hides the current content. */
    public void showContent(Integer wrapperId) {
        if (wrapperId != null) {
            contentWrapperId = wrapperId;
        }
        if (contentWrapperId == null) {
            return;
        }
        ViewGroup wrapper = findViewById(contentWrapperId);
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            View child = wrapper.getChildAt(i);
            if (child.getId() != R.id.mensagem_estado_layout) {
                child.setVisibility(wrapperId != null ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void hideMessages() {
        if (contentWrapperId == null) {
            return;
        }
        View mensagem = findViewById(contentWrapperId).findViewById(R.id.mensagem_estado_layout);
        if (mensagem != null) {
            mensagem.setVisibility(View.GONE);
        }
    }

    public void showEmptyMessage(int wrapperId) {
        mostrarMensagem(wrapperId, getEmptyIconRes(), getEmptyMessageRes(), getEmptyHintRes());
    }

    public void showNoConnectionMessage(int wrapperId) {
        mostrarMensagem(wrapperId, R.drawable.ic_sem_conexao, R.string.sem_conexao_mensagem, R.string.sem_conexao_dica);
    }

    /** The message view of the wrapper (icon, text, hint), added on first use, in place of the wrapper's content. */
    private void mostrarMensagem(int wrapperId, int iconRes, int messageRes, int hintRes) {
        contentWrapperId = wrapperId;
        showContent(null);
        ViewGroup wrapper = findViewById(wrapperId);
        View mensagem = wrapper.findViewById(R.id.mensagem_estado_layout);
        if (mensagem == null) {
            mensagem = getLayoutInflater().inflate(R.layout.mensagem_estado, wrapper, false);
            wrapper.addView(mensagem);
        }
        ImageView icone = mensagem.findViewById(R.id.mensagem_estado_icone);
        icone.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
        if (iconRes != 0) {
            icone.setImageResource(iconRes);
        }
        ((TextView) mensagem.findViewById(R.id.mensagem_estado_texto)).setText(messageRes);
        TextView dica = mensagem.findViewById(R.id.mensagem_estado_dica);
        dica.setVisibility(hintRes != 0 ? View.VISIBLE : View.GONE);
        if (hintRes != 0) {
            dica.setText(hintRes);
        }
        mensagem.setVisibility(View.VISIBLE);
    }

    /** Drawable of the empty-list message; 0 shows no icon. */
    public int getEmptyIconRes() {
        return 0;
    }

    public int getEmptyMessageRes() {
        return R.string.lista_vazia;
    }

    /** String shown under the empty-list message; 0 shows none. */
    public int getEmptyHintRes() {
        return 0;
    }

    /** After the expired-session notice: the user signs in again; the screen closes. */
    public void tratarSessaoExpirada(Activity activity) {
        Intent intent = new Intent(activity, RalratroPlazaApplication.factory.resolve(CadastroContaActivity.class).getClass());
        activity.startActivity(intent);
        activity.finish();
    }

    /** Goes to the declared parent screen, telling it that it was reached by parent navigation. */
    public void navegarParaPai(Activity activity) {
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        if (upIntent != null) {
            upIntent.putExtra("flag_navigate_parent_intent", true);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(upIntent);
        }
        activity.finish();
    }

    /** Opens the page in the app's own browser screen. */
    public void abrirWebView(String url, String titulo) {
        Intent intent = new Intent(this, RalratroPlazaApplication.factory.resolve(ExibirSiteActivity.class).getClass());
        intent.putExtra("url", url);
        intent.putExtra("titulo", titulo);
        startActivity(intent);
    }

    /**
     * Opens the screen of a drawer item: the inverse of DrawerPresenter.selectCurrentMenuItem. The
     * current screen closes unless it is the home, which stays under the others.
     */
    public void openMenuItem(MenuItem item) {
        int id = item.getItemId();
        Class<?> destino = DestaquesActivity.class;
        String area = null;
        if (id == R.id.menu_lojas) {
            destino = ListarLojasActivity.class;
        } else if (id == MenuIds.menu_lojas_expansao) {
            destino = ListarLojasActivity.class;
            area = getString(R.string.area_loja_expansao);
        } else if (id == R.id.menu_alimentacao) {
            destino = ListarLojasAlimentacaoActivity.class;
        } else if (id == MenuIds.menu_alimentacao_expansao) {
            destino = ListarLojasAlimentacaoActivity.class;
            area = getString(R.string.area_alimentacao_expansao);
        } else if (id == R.id.menu_fidelidade) {
            // A signed-in client who already has a modality goes straight to the programme.
            boolean temModalidade = !new ClientInfo(this).json.optString("codigo_modalidade").isEmpty();
            destino = AccountSession.isLoggedIn(this) && temModalidade ? ProgramaDeFidelidadeActivity.class : LoginFidelidadeActivity.class;
        } else if (id == R.id.menu_filmes) {
            destino = ListarFilmesActivity.class;
        } else if (id == R.id.menu_espetaculos) {
            destino = ListarEspetaculosActivity.class;
        } else if (id == R.id.menu_estacionamento) {
            destino = EstacionamentoActivity.class;
        } else if (id == R.id.menu_guardar_vaga) {
            destino = GuardarVagaActivity.class;
        } else if (id == R.id.menu_shopping) {
            destino = ShoppingActivity.class;
        } else if (id == R.id.menu_servicos_shopping) {
            destino = ListarServicosDoShoppingActivity.class;
        } else if (id == R.id.menu_planta) {
            destino = PlantaActivity.class;
        } else if (id == R.id.menu_eventos) {
            destino = ListarEventosActivity.class;
        } else if (id == R.id.menu_promocoes) {
            destino = ListarPromocoesActivity.class;
        } else if (id == R.id.menu_noticias) {
            destino = ListarNoticiasActivity.class;
        } else if (id == R.id.menu_favoritos) {
            destino = ListarFavoritosActivity.class;
        } else if (id == R.id.menu_qrcode) {
            destino = QRCodeActivity.class;
        } else if (id == R.id.menu_sobre) {
            destino = SobreActivity.class;
        } else if (id == R.id.menu_site) {
            destino = ExibirSiteActivity.class;
        } else if (id == R.id.menu_midias_sociais) {
            destino = ListarMidiasSociaisActivity.class;
        } else if (id == R.id.menu_meus_cupons) {
            destino = ListarMeusCuponsActivity.class;
        } else if (id == R.id.menu_cupons) {
            destino = ListarCuponsActivity.class;
        } else if (id == MenuIds.menu_cartao_estacionamento) {
            destino = CartaoEstacionamentoActivity.class;
        }
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(destino).getClass());
        if (area != null) {
            intent.putExtra("area", area);
        }
        if (destino == ExibirSiteActivity.class) {
            intent.putExtra("url", getString(R.string.url_site_shopping));
            intent.putExtra("titulo", item.getTitle().toString());
        }
        if (destino == DestaquesActivity.class) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
        if (!(this instanceof DestaquesActivity)) {
            finish();
        }
    }
}
