/*
 * Builds the activity's toolbar and navigation drawer and keeps the drawer in step with the
 * current screen and login state. setup installs the toolbar as the action bar, fills the drawer
 * header, restyles every menu title, sends item clicks to the activity's openMenuItem and creates
 * the drawer toggle. setupNavigation later refreshes only the header and the checked item. The
 * views found in setup sit in public fields that handleNavigateUp, the navigation listener and the
 * DrawerMenuButtonPresenter subclass read, so setup has to run before any of them.
 */
package app.drawer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.ExibirSiteActivity;
import br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity;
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
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PlantaActivity;
import br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity;
import br.com.ralratro.mobitsplaza.QRCodeActivity;
import br.com.ralratro.mobitsplaza.ShoppingActivity;
import br.com.ralratro.mobitsplaza.SobreActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.navigation.NavigationView;

import listeners.CartaoEstacionamentoActivity;
import listeners.MenuIds;
import app.listeners.RalratroPlazaActivity;

import shopping.AccountSession;
import shopping.ImageBlur;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawerPresenter extends BaseDrawerPresenter {

    /**
     * Found in setup; its first header view holds the account header that updateHeaderAccount
     * rewrites.
     */
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    /**
     * Created in setup; it listens to the drawer and hides the keyboard when the drawer opens.
     */
    public ActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;

    /**
     * The item matched to the current activity by selectCurrentMenuItem; a click on it only closes
     * the drawer.
     */
    public MenuItem selectedMenuItem;

    /** The theme attribute the drawer toggle reads its up indicator from. */
    private static final int[] UP_INDICATOR_ATTRS = {android.R.attr.homeAsUpIndicator};

    public DrawerPresenter(RalratroPlazaActivity activity) {
        super(activity);
    }

    /**
     * Refreshes only the header and the checked item; both read navigationView, so setup must have
     * run first.
     */
    @Override
    public final void setupNavigation() {
        updateHeaderAccount();
        selectCurrentMenuItem();
    }

    @Override
    public final void setup() {
        // Views are looked up by resource name at run time, so the layout must contain ids named
        // toolbar, navigation_view and drawer_layout.
        int toolbarId = activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName());
        this.toolbar = activity.findViewById(toolbarId);

        // The toolbar becomes the action bar before super.setup and before the drawer toggle,
        // which is handed the same toolbar.
        activity.setSupportActionBar(this.toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(true);

        super.setup();

        // DRAWER NAVIGATION VIEW & HEADER
        int navigationViewId = activity.getResources().getIdentifier("navigation_view", "id", activity.getPackageName());
        navigationView = activity.findViewById(navigationViewId);
        // Header view 0 holds the logo, account button, name, subtitle and background image used
        // below.
        ViewGroup layout = (ViewGroup) navigationView.getHeaderView(0);

        // Ativa o ícone do shopping, se configurado
        ImageView logo_shopping_conta_header = layout.findViewById(R.id.logo_shopping_conta_header);
        if (RalratroPlazaApplication.instance.getResources().getBoolean(R.bool.icone_shopping_menu_lateral)) {
            logo_shopping_conta_header.setVisibility(View.VISIBLE);
        } else {
            logo_shopping_conta_header.setVisibility(View.GONE);
        }

        Button entrarMinhaContaButton = layout.findViewById(R.id.entrar_minha_conta_button);
        // The header's account button is wired once here; its label is set by updateHeaderAccount.
        entrarMinhaContaButton.setOnClickListener(new AccountButtonListener(this));

        int backgroundId = activity.getResources().getIdentifier("background_imageview", "id", activity.getPackageName());
        // The header background is decoded and blurred only when an id named background_imageview
        // exists. It is set only if blurring returned a bitmap and the header contains that view.
        if (backgroundId > 0) {
            Bitmap banner = BitmapFactory.decodeResource(activity.getResources(), R.drawable.fundo_cabecalho_menu_lateral);

            banner = ImageBlur.blurBitmap(activity, banner);
            if (banner != null && layout.findViewById(backgroundId) != null) {
                ((ImageView) layout.findViewById(R.id.background_imageview)).setImageDrawable(new BitmapDrawable(activity.getResources(), banner));
            }
        }

        // Header text is set here, before the menu loop, and again on each setupNavigation.
        updateHeaderAccount();
        // Each top-level title gets the configured case change and, when fonte_menu_lateral is not
        // empty, a FontSpan over its whole length. Submenu titles get the font but keep their
        // case. The icon tint is cleared while the sem_tint_icone_menu_lateral flag is true.
        for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
            String font_name = activity.getString(R.string.fonte_menu_lateral);
            MenuItem menuItem = navigationView.getMenu().getItem(i);
            if (RalratroPlazaApplication.instance.getResources().getBoolean(R.bool.sem_tint_icone_menu_lateral)) {
                navigationView.setItemIconTintList(null);
            }
            SubMenu submenu = menuItem.getSubMenu();
            if (submenu != null && submenu.size() > 0) {
                for (int j = 0; j < submenu.size(); j++) {
                    MenuItem subMenuItem = submenu.getItem(j);
                    SpannableString spannableString = new SpannableString(subMenuItem.getTitle());
                    if (!font_name.isEmpty()) {
                        spannableString.setSpan(new FontSpan(activity, font_name), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    subMenuItem.setTitle(spannableString);
                }
            }
            String title_menu_item_drawer_string = menuItem.getTitle().toString();
            int tipoCapitalizacao = activity.getResources().getInteger(R.integer.capitalization_title_menu_item_drawer);
            // Case is chosen by comparing capitalization_title_menu_item_drawer with two integer
            // resources; any other value leaves the title as written.
            if (tipoCapitalizacao == activity.getResources().getInteger(R.integer.capitalization_lowercase)) {
                title_menu_item_drawer_string = title_menu_item_drawer_string.toLowerCase();
            } else if (tipoCapitalizacao == activity.getResources().getInteger(R.integer.capitalization_uppercase)) {
                title_menu_item_drawer_string = title_menu_item_drawer_string.toUpperCase();
            }
            SpannableString spannableString = new SpannableString(title_menu_item_drawer_string);
            if (!font_name.isEmpty()) {
                spannableString.setSpan(new FontSpan(activity, font_name), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            menuItem.setTitle(spannableString);
        }

        // The checked item is chosen before the listener is set, so selectedMenuItem is ready for
        // the first click.
        selectCurrentMenuItem();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Items are compared by identity. A click on the current screen's item only closes
                // the drawer; any other item closes it and asks the activity to open that item.
                // Returning false leaves the drawer's checked item unchanged, so it keeps showing
                // the current screen. drawerLayout is assigned later in setup, which finishes
                // before any click arrives.
                boolean selecionouOQueClicou = item == DrawerPresenter.this.selectedMenuItem;
                if (!selecionouOQueClicou) {
                    drawerLayout.closeDrawer(navigationView);
                    activity.openMenuItem(item);
                } else {
                    drawerLayout.closeDrawer(navigationView);
                }
                return false;
            }
        });

        int drawerLayoutId = activity.getResources().getIdentifier("drawer_layout", "id", activity.getPackageName());
        this.drawerLayout = activity.findViewById(drawerLayoutId);
        // The shadow is drawn on the start edge, the side that openDrawer(GravityCompat.START)
        // below opens.
        Drawable drawerShadow = ContextCompat.getDrawable(this.drawerLayout.getContext(), R.drawable.drawer_shadow);
        this.drawerLayout.setDrawerShadow(drawerShadow, GravityCompat.START);

        // The two string resources are the toggle's accessibility descriptions for opening and
        // closing the drawer.
        this.drawerToggle = new ActionBarDrawerToggle(activity, this.drawerLayout, this.toolbar, R.string.abrir_menu_lateral, R.string.fechar_menu_lateral) {

            @Override
            public final void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The drawer layout's window token is used so that any open soft keyboard is
                // dismissed once the drawer finishes opening.
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(DrawerPresenter.this.drawerLayout.getWindowToken(), 0);
            }

        };
        // The argument is false only for DrawerMenuButtonPresenter. That subclass inflates its own
        // drawer button in onCreateMenu while the drawer indicator is off.
        this.drawerToggle.setDrawerIndicatorEnabled(!(this instanceof DrawerMenuButtonPresenter));
        // Registering the toggle as a drawer listener lets it animate its indicator as the drawer
        // slides.
        drawerLayout.addDrawerListener(drawerToggle);

        // sync the toggle indicator with the current state of the start drawer
        drawerToggle.syncState();

        int[] upIndicatorAttr = UP_INDICATOR_ATTRS;
        // homeAsUpIndicator is read from the activity's theme; a theme that sets it turns the
        // drawer icon off and shows that drawable instead.
        TypedArray upIndicatorValue = activity.obtainStyledAttributes(upIndicatorAttr);
        int themeUpIndicatorId = upIndicatorValue.getResourceId(0, 0);
        upIndicatorValue.recycle();
        if (themeUpIndicatorId > 0) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            upIndicatorAttr = UP_INDICATOR_ATTRS;
            upIndicatorValue = activity.obtainStyledAttributes(upIndicatorAttr);
            int upIndicatorResId = upIndicatorValue.getResourceId(0, 0);
            upIndicatorValue.recycle();
            Drawable upIndicatorDrawable = null;
            if (upIndicatorResId != 0) {
                upIndicatorDrawable = drawerLayout.getResources().getDrawable(upIndicatorResId);
            }

            // When the id is zero the drawable stays null, and the toggle takes the theme's up
            // indicator instead.
            drawerToggle.setHomeAsUpIndicator(upIndicatorDrawable);
            // With the drawer icon off, the toggle no longer opens the drawer on a navigation
            // click, so this listener opens the start drawer directly.
            this.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    DrawerPresenter.this.drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }
    }

    @Override
    public final boolean handleNavigateUp() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
            return true;
        } else {
            Intent upIntent = NavUtils.getParentActivityIntent(activity);
            if (upIntent != null) {
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.navigateUpTo(upIntent);
            }
            return false;
        }
    }

    /**
     * Maps the activity class to its drawer item, checks that item and stores it in
     * selectedMenuItem. The default is menu_destaques, and the first matching branch wins, so a
     * class that passes several instanceof checks gets the earlier item.
     */
    public final void selectCurrentMenuItem() {
        try {
            int itemId = R.id.menu_destaques;
            if (activity instanceof ListarLojasActivity) {
                // Store lists are split by area: when area equals the area_loja_expansao string,
                // the item becomes the expansion store item. The exact food-court class overrides
                // that with menu_alimentacao, or with its expansion item when area equals
                // area_alimentacao_expansao.
                String area = ((ListarLojasActivity) activity).getArea();
                itemId = R.id.menu_lojas;
                String areaExpansao = activity.getString(R.string.area_loja_expansao);

                if (areaExpansao.equals(area)) {
                    itemId = MenuIds.menu_lojas_expansao;
                }
                // This is an exact class comparison against the factory's runtime class, so a
                // subclass of that class does not land here.
                if (activity.getClass() == RalratroPlazaApplication.factory.resolve(ListarLojasAlimentacaoActivity.class).getClass()) {
                    itemId = R.id.menu_alimentacao;

                    areaExpansao = activity.getString(R.string.area_alimentacao_expansao);

                    if (areaExpansao.equals(area)) {
                        itemId = MenuIds.menu_alimentacao_expansao;
                    }
                }
            } else if (activity instanceof LoginFidelidadeActivity || activity instanceof ProgramaDeFidelidadeActivity) {
                itemId = R.id.menu_fidelidade;
            } else if (activity instanceof ListarFilmesActivity) {
                itemId = R.id.menu_filmes;
            } else if (activity instanceof ListarEspetaculosActivity) {
                itemId = R.id.menu_espetaculos;
            } else if (activity instanceof EstacionamentoActivity || activity instanceof FrameworkEstacionamentoFragmentActivity) {
                itemId = R.id.menu_estacionamento;
            } else if (activity instanceof GuardarVagaActivity) {
                itemId = R.id.menu_guardar_vaga;
            } else if (activity instanceof ShoppingActivity) {
                itemId = R.id.menu_shopping;
            } else if (activity instanceof ListarServicosDoShoppingActivity) {
                itemId = R.id.menu_servicos_shopping;
            } else if (activity.getClass() == RalratroPlazaApplication.factory.resolve(PlantaActivity.class).getClass()) {
                itemId = R.id.menu_planta;
            } else if (activity instanceof ListarEventosActivity) {
                itemId = R.id.menu_eventos;
            } else if (activity instanceof ListarPromocoesActivity) {
                itemId = R.id.menu_promocoes;
            } else if (activity instanceof ListarNoticiasActivity) {
                itemId = R.id.menu_noticias;
            } else if (activity instanceof ListarFavoritosActivity) {
                itemId = R.id.menu_favoritos;
            } else if (activity instanceof QRCodeActivity) {
                itemId = R.id.menu_qrcode;
            } else if (activity instanceof SobreActivity) {
                itemId = R.id.menu_sobre;
            } else if (activity instanceof ExibirSiteActivity) {
                itemId = R.id.menu_site;
            } else if (activity instanceof ListarMeusCuponsActivity) {
                itemId = R.id.menu_meus_cupons;
            } else if (activity instanceof ListarCuponsActivity) {
                itemId = R.id.menu_cupons;
            } else if (activity instanceof CartaoEstacionamentoActivity) {
                itemId = MenuIds.menu_cartao_estacionamento;
            } else if (activity instanceof ListarMidiasSociaisActivity) {
                itemId = R.id.menu_midias_sociais;
            }
            MenuItem menuItem = navigationView.getMenu().findItem(itemId);
            navigationView.setCheckedItem(menuItem);
            this.selectedMenuItem = menuItem;
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the header for the current login state. It is called from setup and setupNavigation
     * and reads navigationView, so the lookup in setup must come first.
     */
    public final void updateHeaderAccount() {
        ViewGroup layout = (ViewGroup) navigationView.getHeaderView(0);

        TextView subtituloView = layout.findViewById(R.id.subtitulo_cliente_conta);
        TextView nomeView = layout.findViewById(R.id.nome_cliente_conta);
        Button entrarMinhaContaButton = layout.findViewById(R.id.entrar_minha_conta_button);
        if (AccountSession.isLoggedIn(activity)) {
            // A logged-in user's record is a JSON object stored as text under cliente_objeto in
            // the cliente preferences. If parsing fails, an empty object is used and the name
            // shows blank.
            SharedPreferences preferences = activity.getSharedPreferences("cliente", Context.MODE_PRIVATE);
            JSONObject cliente;
            try {
                cliente = new JSONObject(preferences.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                cliente = new JSONObject();
            }

            // When logged in, the button gets its logged-in label, the subtitle is hidden and the
            // name comes from the record's nome field, blank when that field is absent or null.
            entrarMinhaContaButton.setText(activity.getResources().getString(R.string.botao_logado_view_header_menu_lateral));

            subtituloView.setVisibility(View.GONE);
            String nome = "";
            try {
                if (!cliente.isNull("nome"))
                    nome = cliente.getString("nome");
            } catch (JSONException ignored) {
            }
            nomeView.setText(nome);
        } else {
            // When logged out, the subtitle is shown and the name line is a placeholder formatted
            // with apelido_shopping.
            entrarMinhaContaButton.setText(activity.getResources().getString(R.string.botao_deslogado_view_header_menu_lateral));

            subtituloView.setVisibility(View.VISIBLE);
            subtituloView.setText(activity.getResources().getString(R.string.subtitulo_view_header_menu_lateral));

            nomeView.setText(activity.getResources().getString(R.string.conta_view_header_placeholder, activity.getResources().getString(R.string.apelido_shopping)));
        }
    }

}
