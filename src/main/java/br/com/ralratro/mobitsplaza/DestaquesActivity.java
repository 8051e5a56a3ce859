/*
 * Serves as the home screen and handles three jobs: first-launch routing, the FullLab beacon flow
 * and an inline search in the action bar. onCreate reads the launch intent and shared preferences,
 * then starts onboarding or migration screens whose outcomes come back to onActivityResult under
 * codes 3000 and 3001. The FullLab chain moves through offer consent, location permission,
 * Bluetooth and distance to the mall. Each stage can stop the chain, and the permission reply
 * re-enters it through onRequestPermissionsResult. For search, SearchQueryListener and the Enter
 * key write into the public term fields and start a SearchRequest whose reply arrives in
 * conexaoRetornouComSucesso or conexaoRetornouComErro. Opening a result uses request code 1, whose
 * outcome sets collapseSearchOnResume for onResume to consume.
 */
package br.com.ralratro.mobitsplaza;

import app.api.ApiRequest;
import app.api.ResponseListener;
import api.SearchRequest;

import listeners.ActivateBluetoothListener;
import listeners.FocusSearchRunnable;
import app.listeners.MigracaoNtkActivity;
import app.listeners.RalratroPlazaActivity;
import app.listeners.NoOpDialogListener;
import app.listeners.EmptyDialogListener;
import listeners.OpenSettingsListener;

import adapter.ResultsAdapter;

import analytics.Analytics;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import beacon.BeaconPrefs;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Cupom;
import model.Espetaculo;
import model.Evento;
import model.Filme;
import model.InstrucaoItem;
import model.Loja;
import model.Oferta;
import model.Promocao;
import model.SearchItem;
import model.SearchResult;
import model.ClientInfo;

import integration.IntegrationIntents;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import shopping.AccountSession;
import shopping.AlertDialogHelper;
import shopping.GeofenceManager;

public class DestaquesActivity extends RalratroPlazaActivity implements ResponseListener {

    public ProgressBar progressBar;
    public TextView emptyResultText;
    public LinearLayout warningLayout;
    public RelativeLayout searchResultsLayout;
    public ListView resultsList;
    public ResultsAdapter resultsAdapter;
    /**
     * Holds the current search results. SearchQueryListener clears it in place, while a successful
     * response replaces it with the task's own list.
     */
    public ArrayList<SearchResult> results;
    /**
     * Holds the term of the last search actually started, or "" when none is active. The Enter
     * handler compares against it to skip repeated searches.
     */
    public String searchTerm;
    /**
     * Mirrors the live text of the search box, as written by SearchQueryListener on every change.
     */
    public String pendingSearchTerm;
    public ClientInfo clientInfo;
    public SharedPreferences preferences;
    /**
     * Self reference used inside the anonymous listeners, where `this` would mean the listener
     * instead of the activity.
     */
    public DestaquesActivity activity;
    public SearchView searchView;
    public MenuItem menuItem;
    /**
     * Holds the request in flight, if any. It is cancelled before a replacement starts and again
     * in onDestroy.
     */
    public SearchRequest searchTask;
    /**
     * Read and then reset to true by onResume on each resume. It can only be false on the next
     * resume after a detail screen returns RESULT_OK, which keeps the search expanded.
     */
    public boolean collapseSearchOnResume;
    /**
     * Taken from the "veioDePush" extra. It makes onCreate log an "abrir_notificacao" analytics
     * event.
     */
    public boolean cameFromPush;
    public boolean beaconAvailable;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the detail screens opened from a search result. Any outcome other than
        // RESULT_OK collapses the search view at the next onResume.
        if (requestCode == 1) {
            collapseSearchOnResume = true;
            if (resultCode == RESULT_OK) {
                collapseSearchOnResume = false;
            }
        } else if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                // The factory hands back an instance whose runtime class is the one launched, so a
                // replacement subclass can stand in for the account registration screen. Code 4000
                // has no branch here.
                startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(CadastroContaActivity.class).getClass()), 4000);
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled onboarding stores primeiroAcesso as false, so onCreate stops
                // offering it. On RESULT_OK this flag is left untouched.
                SharedPreferences.Editor editor = this.getSharedPreferences(getString(br.com.ralratro.mobitsplaza.integradoreasypromo.R.string.shared_pref_prefix), MODE_PRIVATE).edit();
                editor.putBoolean("primeiroAcesso", false);
                editor.commit();
            }
        } else if (requestCode == 3001) {
            if (resultCode == RESULT_OK) {
                String cookie = this.getSharedPreferences("fidelidade", MODE_PRIVATE).getString("cookie_fidelidade", "");
                AccountSession.login(this, cookie);
            }

            // The stored loyalty cookie is removed whatever the result, so onCreate's cookie check
            // fails on later launches and this migration route is not taken again.
            SharedPreferences.Editor editor = this.getSharedPreferences("fidelidade", MODE_PRIVATE).edit();
            editor.remove("cookie_fidelidade");
            editor.commit();

        } else if (requestCode == 3002 && resultCode == RESULT_OK) {
            checkBluetoothAndLocation();
        }
    }

    /**
     * Stops at the first unmet condition: offer consent, then location permission (including
     * background location from API 29), then Bluetooth on, then being near the mall. Only after
     * all of them does it start FullLab and possibly show the data-sharing screen.
     */
    public final void checkBluetoothAndLocation() {
        if (BeaconPrefs.acceptsGeneralOffers(this)) {
            if (!(
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        (Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)
            ))
            {
                // Its result arrives in onRequestPermissionsResult with code 1, which is a separate
                // channel from activity request code 1.
                String[] permissions = Build.VERSION.SDK_INT >= 29 ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION} : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermissions(permissions, 1);
            } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.fulllab_titulo_dialog_bluetooth);
                builder.setMessage(R.string.fulllab_mensagem_dialog_bluetooth);
                // The dialog cannot be dismissed by tapping outside, so the user must either
                // activate Bluetooth or cancel.
                builder.setPositiveButton(R.string.ativar, new ActivateBluetoothListener(this));
                builder.setNegativeButton(getString(R.string.cancelar), new NoOpDialogListener());
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else if (this.isNearShopping()) {
                ((RalratroPlazaApplication)this.getApplication()).startFullLab();
                if (!BeaconPrefs.hasAcceptedDataSharing(this)) {
                    SharedPreferences sharedPreferences = this.getSharedPreferences("cliente", MODE_PRIVATE);
                    JSONObject clienteJSON;
                    try {
                        clienteJSON = new JSONObject(sharedPreferences.getString("cliente_objeto", ""));
                    } catch (JSONException exception) {
                        clienteJSON = new JSONObject();
                    }
                    // Falls back to 0 when the stored client JSON is missing, unparsable or has no
                    // "id". In that case the flag is read from a preferences file named "0".
                    int userId = 0;
                    try {
                        userId = clienteJSON.getInt("id");
                    } catch (JSONException exception) {

                    }
                    // The refusal flag is kept per user in a preferences file named after the id.
                    // For example, client {"id":42} reads file "42".
                    SharedPreferences prefs = this.getSharedPreferences(String.valueOf(userId), MODE_PRIVATE);
                    boolean shouldDisplayDialog = !prefs.getBoolean("cancelouAutorizacaoDadosFullLab", false);
                    if (shouldDisplayDialog) {
                        startActivity(new Intent(this, RalratroPlazaApplication.factory.resolve(IntervencaoFullLabActivity.class).getClass()));
                    }
                }
            }
        }
    }

    /**
     * Uses only the last cached GPS fix and never asks for a new one, so with no fix it returns
     * false. The mall coordinates and radius are string resources parsed on each call, and
     * distanceTo reports meters.
     */
    public final boolean isNearShopping() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnownLocation != null) {
            Location location = new Location("");
            location.setLatitude(Double.valueOf(getString(R.string.latitude_shopping)));
            location.setLongitude(Double.valueOf(getString(R.string.longitude_shopping)));
            float distanceInMeters = lastKnownLocation.distanceTo(location);

            // The comparison is strict. With a radius of "500", a fix 320 m away returns true, but
            // one exactly 500 m away returns false.
            if (distanceInMeters < Float.valueOf(getString(R.string.raio_geofence))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // grantResults can be empty if the request was interrupted. The second entry exists
            // only when background location was also requested (API 29+). For example, [GRANTED]
            // passes, while [GRANTED, DENIED] shows the denial dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                checkBluetoothAndLocation();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String alert = getString(R.string.fulllab_alerta_permissao_localizacao_negada);
                builder.setMessage(alert);
                // The negative button opens the settings, and the positive one only dismisses the
                // dialog.
                builder.setNegativeButton(R.string.abrir_configuracoes, new OpenSettingsListener(this));
                builder.setPositiveButton(getString(R.string.ok), new EmptyDialogListener());
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Only the subclass br.com.ralratro.mobitsplaza.app.DestaquesActivity gets the search
        // menu. For other subclasses the view fields stay null, which rules out resetSearch and
        // the network callbacks that use them.
        if (this instanceof br.com.ralratro.mobitsplaza.app.DestaquesActivity) {
            searchResultsLayout = (RelativeLayout) this.findViewById(R.id.relative_pesquisa_inteligente);
            resultsList = (ListView)this.findViewById(R.id.lista_pesquisa_inteligente);
            emptyResultText = (TextView)this.findViewById(R.id.busca_sem_resultado);
            progressBar = (ProgressBar) this.findViewById(R.id.pesquisa_progress_spinner);
            warningLayout = (LinearLayout)this.findViewById(R.id.aviso_pesquisa_inteligente);
            getMenuInflater().inflate(R.menu.menu_bt_buscar, menu);
            menuItem = menu.findItem(R.id.menu_bt_busca);
            searchView = (SearchView) menuItem.getActionView();
            searchView.setQueryHint(getString(R.string.busca_hint));
            searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
            searchView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter is consumed on both key down and key up so neither event reaches the
                    // view. The search itself runs only on ACTION_UP.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {

                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(searchView.getWindowToken(),0);
                            // A term equal to the active one, ignoring case, starts no new
                            // request. Typing "Loja" after "loja" therefore keeps the current
                            // results.
                            if ( pendingSearchTerm.equalsIgnoreCase(searchTerm) )
                                return true;
                            searchTerm = pendingSearchTerm;
                            // resetSearch runs before the new request so the old list and any
                            // empty message are cleared and the spinner shows while waiting.
                            resetSearch(activity);
                            if ( searchTask != null )
                                searchTask.cancel();
                            searchTask = new SearchRequest(activity, searchTerm, AccountSession.getCookie(activity));
                            searchTask.executar();
                        }
                        return true;
                    }
                    return false;
                }
            });
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    searchView.postDelayed(new FocusSearchRunnable(activity), 500);
                    // The warning layout is shown on expansion because the query is empty at that
                    // point, matching the under-three-characters state in SearchQueryListener.
                    searchResultsLayout.setVisibility(View.VISIBLE);
                    warningLayout.setVisibility(View.VISIBLE);
                    return true;
                }
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Clears both terms so that reopening the search and typing the same text
                    // again is not skipped by the equality check on Enter.
                    searchView.setQuery("", false);
                    searchTerm = "";
                    pendingSearchTerm = "";
                    searchResultsLayout.setVisibility(View.GONE);

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchView.getWindowToken(),0);
                    return true;
                }
            });


        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Puts the search UI into its loading state. It needs the views that onCreateOptionsMenu looks
     * up, and it clears the shared results list in place.
     */
    public static void resetSearch(DestaquesActivity activity) {
        activity.results.clear();
        activity.resultsList.setAdapter(null);
        activity.emptyResultText.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.warningLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this instanceof br.com.ralratro.mobitsplaza.app.DestaquesActivity) {
            // menuItem is null until the options menu has been created, so the first resume does
            // nothing here.
            if ( menuItem != null ) {
                if ( collapseSearchOnResume )
                    menuItem.collapseActionView();
                // Reset after each use so a RESULT_OK keeps the search expanded for a single
                // resume only.
                collapseSearchOnResume = true;
            }
        }

        // Checks the same conditions as checkBluetoothAndLocation but shows no dialogs and
        // requests nothing. FullLab is only set up silently when consent and permissions are
        // already in place.
        boolean shouldStartFullLab = beaconAvailable && BeaconPrefs.acceptsGeneralOffers(this) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        (Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED));
        if (shouldStartFullLab) {
            // Entering the mall later starts FullLab too (GeofenceBroadcastReceiver).
            new GeofenceManager().registerGeofences(this);
        }
        // FullLab starts right away only if the device is already within the radius and Bluetooth
        // is on. Otherwise only the geofences are registered.
        if (shouldStartFullLab && isNearShopping() && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            ((RalratroPlazaApplication)this.getApplication()).startFullLab();
        }

        Analytics.trackScreen(this,getApplication().getString(R.string.ga_tela_inicial));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These fields must be set before any listener or callback runs, since SearchQueryListener
        // and the Enter handler read them and call equalsIgnoreCase on the terms.
        results = new ArrayList<>();
        searchTerm = "";
        pendingSearchTerm = "";
        activity = this;
        Intent intent = this.getIntent();
        String notificationMessage;
        if ( intent != null ) {
            notificationMessage = intent.getStringExtra("textoNotificacao");
            String externURL = intent.getStringExtra("urlExternoNotificacao");
            boolean openURLIntent = intent.getBooleanExtra("abreUrlExterno", false);

            // A push can ask to open an external URL on arrival. The URL comes straight from the
            // "urlExternoNotificacao" extra.
            if ( openURLIntent ) {
                this.redesSociais.abrirUrl(externURL);
            }

            this.cameFromPush = intent.getBooleanExtra("veioDePush",false);
        } else {
            notificationMessage = "";
        }
        beaconAvailable = BeaconPrefs.isBeaconAvailable(this);
        boolean isFullLabNotification = intent.getBooleanExtra("notificacaoBluetoothFullLab", false);
        preferences = this.getSharedPreferences(getString(br.com.ralratro.mobitsplaza.integradoreasypromo.R.string.shared_pref_prefix), MODE_PRIVATE);
        // primeiroAcesso defaults to true and is only set to false here when onboarding is
        // cancelled. The checks go in order: a loyalty cookie leads to migration instructions,
        // otherwise a stored NTK client leads to NTK migration, otherwise the account instructions
        // are shown.
        if ( preferences.getBoolean("primeiroAcesso", true) ) {
            String cookie = this.getSharedPreferences("fidelidade", MODE_PRIVATE).getString("cookie_fidelidade", "");
            if ( !cookie.equalsIgnoreCase("") ) {
                startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(InstrucoesMigracaoActivity.class).getClass()), 3001);
            } else {
                String clienteNtk = this.getSharedPreferences("cliente_ntk", MODE_PRIVATE).getString("cliente_ntk_objeto", "");
                if ( !clienteNtk.equalsIgnoreCase("") ) {
                    startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(MigracaoNtkActivity.class).getClass()), 3001);
                } else {
                    ArrayList<InstrucaoItem> instructions = new ArrayList<>();

                    TypedArray imgs = getResources().obtainTypedArray(R.array.conta_instrucoes_imagens);
                    TypedArray titles = getResources().obtainTypedArray(R.array.conta_instrucoes_titulos);
                    TypedArray descriptions = getResources().obtainTypedArray(R.array.conta_instrucoes_descricoes);
                    TypedArray backgroundColors = getResources().obtainTypedArray(R.array.conta_instrucoes_cor_fundo);

                    // The loop count comes from the background colour array. getResourceId returns
                    // 0 for an index missing from the other arrays. With three colours, the items
                    // get positions 0, 1 and 2.
                    for (int i = 0; i < backgroundColors.length(); i++) {
                        InstrucaoItem item = new InstrucaoItem();
                        item.position = i;
                        item.imageResId = imgs.getResourceId(i, 0);
                        item.titleResId = titles.getResourceId(i, 0);
                        item.descriptionResId = descriptions.getResourceId(i, 0);
                        item.backgroundColorResId = backgroundColors.getResourceId(i, 0);
                        item.fromResources = true;

                        instructions.add(item);
                    }

                    // The typed arrays are recycled right after reading, because each item keeps
                    // only resource IDs and not the arrays themselves.
                    imgs.recycle();
                    titles.recycle();
                    descriptions.recycle();
                    backgroundColors.recycle();

                    Intent intentInstructions = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(InstrucoesContaActivity.class).getClass());
                    intentInstructions.putExtra("instrucoes", instructions);

                    startActivityForResult(intentInstructions, 3000);
                }
            }
        }

        clientInfo = new ClientInfo(this);
        // An id of 0 means no client is stored. Only a known client gets an analytics user id and
        // the forced password-change screen.
        if ( clientInfo.getId() != 0 ) {
            this.analytics.setUserId(clientInfo.getUserId());
            boolean trocaSenha;
            try {
                // A missing or non-boolean "troca_senha" counts as false, so no password change is
                // forced.
                trocaSenha = clientInfo.json.getBoolean("troca_senha");
            } catch (JSONException exception) {
                trocaSenha = false;
            }
            if ( trocaSenha ) {
                startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(TrocarSenhaContaActivity.class).getClass()));
            }
        }

        if (beaconAvailable) {
            // Opening from the FullLab Bluetooth notification skips the alert and goes straight to
            // the permission and Bluetooth chain.
            if (isFullLabNotification) {
                checkBluetoothAndLocation();
            } else {
                boolean shouldDisplayAlert = preferences.getBoolean("MOSTRAR_ALERTA_FULLLAB", true);
                if (shouldDisplayAlert) {
                    // MAIS_TARDE_ALERTA holds a day formatted with the default locale's
                    // DateFormat. If it equals today's formatted day, the alert stays hidden for
                    // today and the chain runs instead. An empty value or any other day shows the
                    // alert.
                    String deadLine = preferences.getString("MAIS_TARDE_ALERTA", "");
                    Date today = new Date();
                    DateFormat dateFormat = DateFormat.getDateInstance();
                    if (!deadLine.equals(dateFormat.format(today))) {
                        new AlertaFullLabDialogFragment().show(this.getSupportFragmentManager(), "ALERTA_FULLLAB_TAG");
                    } else {
                        checkBluetoothAndLocation();
                    }
                } else {
                    checkBluetoothAndLocation();
                }
            }
        }

        if ( this.cameFromPush ) {
            Bundle bundleN = new Bundle();
            bundleN.putString("categoria",this.formatParam(this.getString(R.string.ga_notificacao)));
            bundleN.putString("mensagem", this.formatParam(notificationMessage));
            this.analytics.logEvent("abrir_notificacao", bundleN);
        }
    }

    public void irParaShopping(View view) {
        Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ShoppingActivity.class).getClass());
        startActivity(i);
    }

    @Override
    public final void onDestroy() {
        // Cancels and drops any running search before the activity is torn down.
        if ( this.searchTask != null ) {
            this.searchTask.cancel();
            this.searchTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final void conexaoRetornouComErro(ApiRequest task) {
        // Only search requests are handled. Errors from any other ApiRequest are ignored here.
        if ( task instanceof SearchRequest) {
            // The spinner is hidden and the empty message shown, so the screen does not stay in
            // the loading state that resetSearch set up.
            this.progressBar.setVisibility(View.GONE);
            emptyResultText.setVisibility(View.VISIBLE);
            AlertDialogHelper.showErrorDialog(this, R.string.mensagem_sem_internet);
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ApiRequest task) {
        if ( task instanceof SearchRequest ) {
            // The old list is emptied before the reference is swapped for the task's result list.
            // The old adapter held that old list.
            results.clear();
            results = (ArrayList<SearchResult>) task.getResult();
            // Both branches log "buscar_conteudo_concluido" with the term. They differ only in the
            // sucesso value and in whether the empty message is visible.
            if ( results.size() > 0 ) {
                final Bundle bundle = new Bundle();
                bundle.putString("categoria", formatParam(this.getString(R.string.ga_busca_inteligente)));
                bundle.putString("sucesso", formatParam(this.getString(R.string.ga_sucesso_sim)));
                bundle.putString("termo", formatParam(searchTerm));
                this.analytics.logEvent("buscar_conteudo_concluido", bundle);
                emptyResultText.setVisibility(View.GONE);
            } else {
                final Bundle bundle = new Bundle();
                bundle.putString("categoria",formatParam(this.getString(R.string.ga_busca_inteligente)));
                bundle.putString("sucesso", formatParam(this.getString(R.string.ga_sucesso_nao)));
                bundle.putString("termo", formatParam(searchTerm));
                this.analytics.logEvent("buscar_conteudo_concluido", bundle);
                emptyResultText.setVisibility(View.VISIBLE);
            }
            // A new adapter is built for every response, wrapping the list that was just received.
            resultsAdapter = new ResultsAdapter(getBaseContext(), results);
            resultsList.setAdapter(resultsAdapter);
            progressBar.setVisibility(View.GONE);
            resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Every result is logged once, with the search term.
                    final SearchItem searchItem = (SearchItem) resultsAdapter.getItem(i);
                    final Object item = searchItem.destino;

                    Bundle bundleI = new Bundle();
                    bundleI.putString("categoria", formatParam(activity.getString(R.string.ga_busca_inteligente)));
                    bundleI.putString("item_tipo", formatParam(searchItem.tipo));
                    bundleI.putString("item_id", formatParam(searchItem.id));

                    bundleI.putString("termo", formatParam(searchTerm));
                    analytics.logEvent("selecionar_item_na_lista", bundleI);

                    // A result with no destino opens the mall services list, flagged as coming
                    // from the search.
                    if ( item == null ) {

                        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(ListarServicosDoShoppingActivity.class).getClass());
                        intent.putExtra("veioDaBuscaInteligente", true);
                        // Every destination is opened with request code 1, so onActivityResult
                        // decides whether the search collapses on return.
                        startActivityForResult(intent, 1);
                    } else if ( item instanceof Evento ) {
                        Evento evento = (Evento)item;
                        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(EventoActivity.class).getClass());
                        intent.putExtra("evento", evento);
                        startActivityForResult(intent, 1);

                    } else if ( item instanceof Filme ) {
                        Filme filme = (Filme)item;
                        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(FilmeActivity.class).getClass());
                        intent.putExtra("filme", filme);
                        startActivityForResult(intent, 1);

                    } else if ( item instanceof Loja ) {
                        Loja loja = (Loja)item;
                        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(LojaActivity.class).getClass());
                        intent.putExtra("loja", loja);
                        startActivityForResult(intent, 1);

                    } else if ( item instanceof Oferta ) {
                        Oferta oferta = (Oferta)item;
                        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(GaleriaFotosOfertaActivity.class).getClass());
                        intent.putExtra("oferta", oferta);
                        startActivityForResult(intent, 1);

                    } else if ( item instanceof Promocao ) {
                        final Promocao promocao = (Promocao) item;
                        Intent promocaoIntent = null;
                        // Promotions with integration data get an intent from IntegrationIntents,
                        // built with the session cookie and the stored CPF. The CPF is "" when it
                        // is absent or null in the client JSON.
                        if (promocao.hasIntegration) {
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("cliente", MODE_PRIVATE);
                            JSONObject clientJSON;
                            try {
                                clientJSON = new JSONObject(sharedPreferences.getString("cliente_objeto", ""));
                            } catch (JSONException exception) {
                                clientJSON = new JSONObject();
                            }
                            String cookie = AccountSession.getCookie(activity);
                            String cpf = "";
                            try {
                                if (!clientJSON.isNull("cpf")) {
                                    cpf = clientJSON.getString("cpf");
                                }
                            } catch (JSONException exception) {
                            }
                            promocaoIntent = IntegrationIntents.buildIntent(activity, promocao.integrationData, cookie, cpf);
                        }
                        // Falls back to the plain promotion screen when there is no integration,
                        // or when buildIntent returned null.
                        if (promocaoIntent == null) {
                            promocaoIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(PromocaoActivity.class).getClass());
                            promocaoIntent.putExtra("promocao", promocao);
                        }
                        startActivityForResult(promocaoIntent, 1);

                    } else if ( item instanceof Espetaculo ) {

                        Espetaculo espetaculo = (Espetaculo)item;
                        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(EspetaculoActivity.class).getClass());
                        intent.putExtra("espetaculo", espetaculo);
                        startActivityForResult(intent, 1);

                    } else if ( item instanceof Cupom ) {

                        Cupom cupom = (Cupom)item;
                        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.resolve(VerCupomActivity.class).getClass());
                        intent.putExtra("cupom", cupom);
                        startActivityForResult(intent, 1);
                    }
                }
            });
        }
    }
}
