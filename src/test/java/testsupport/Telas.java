package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import app.api.LoginRequest;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import model.ClientInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Moves through the app as a user does: the home (past the first access), its buttons, the drawer, signing in, the screens they open, their texts and dialogs. */
public final class Telas {

    private Telas() {
    }

    public static DestaquesActivity home() {
        // Committed before the build, so the home reads primeiroAcesso as false from the start.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication()
                .getString(R.string.shared_pref_prefix), 0).edit().putBoolean("primeiroAcesso", false).commit();
        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps the view showing the text and returns the screen it starts, of the class expected. */
    public static <T extends Activity> T tocar(Activity tela, int texto, Class<T> esperada) {
        clicar(tela, texto);
        return abrir(tela, esperada);
    }

    public static void clicar(Activity tela, int texto) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. The
        // first match in tree order is clicked, and no match throws IndexOutOfBoundsException.
        tela.getWindow().getDecorView().findViewsWithText(views, tela.getString(texto), View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /** Picks the drawer item and returns the screen it starts. */
    public static <T extends Activity> T menu(Activity tela, int item, Class<T> esperada) {
        ((NavigationView) tela.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return abrir(tela, esperada);
    }

    /** The screen the activity started last, built from its intent. */
    public static <T extends Activity> T abrir(Activity tela, Class<T> esperada) {
        // Consumes the started intent, so a second call sees a different one; with none started,
        // intent is null and the next line throws.
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(esperada, intent).setup().get();
    }

    /** The texts of the list's rows, once it has some. */
    public static ArrayList<String> linhas(ListView lista) {
        // An adapter that stays empty makes this time out after 20 s.
        StandIn.waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        ArrayList<String> linhas = new ArrayList<>();
        ListAdapter adapter = lista.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row's text is its item's toString.
            linhas.add(adapter.getItem(i).toString());
        }
        return linhas;
    }

    /** A returning user, and a parking framework not started yet (a singleton of the process, kept with its first Context). */
    public static void novoFramework() throws Exception {
        // Clears the private static field instance by reflection, so the next use builds the
        // framework with this test's application.
        java.lang.reflect.Field instance = MBFrameworkEstacionamento.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.shared_pref_prefix), 0).edit().putBoolean("primeiroAcesso", false).commit();
    }

    /** The client signs in: the app keeps the session and the client's data. */
    public static void entrar(String email, String senha) {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.Answer answer = new StandIn.Answer();
        LoginRequest request = new LoginRequest(answer, "");
        request.login = email;
        request.password = senha;
        request.token = "device-token";
        StandIn.run(request, answer);
        ((ClientInfo) answer.success.getResult()).save(app);
        app.getSharedPreferences("conta_shopping", 0).edit().putString("cookie_conta_shopping", answer.success.cookie).commit();
    }

    /** Waits for the app to start a screen of this class, and runs it from that Intent. */
    public static <T extends Activity> T aberta(Class<T> tipo) {
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array, because the lambda can only capture effectively final locals yet must
        // hand the match out.
        Intent[] achada = new Intent[1];
        StandIn.waitFor(() -> {
            // Takes started intents one by one until the wanted class appears. Intents of other
            // classes are consumed and lost, and later waitFor turns pick up newly started ones.
            for (Intent i; achada[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (tipo.getName().equals(i.getComponent().getClassName())) {
                    achada[0] = i;
                }
            }
            return achada[0] != null;
        });
        T tela = Robolectric.buildActivity(tipo, achada[0]).setup().get();
        // Runs work that the new screen posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    /** Types a ticket number in the parking framework's lookup form and queries it. */
    public static void consultar(Activity tela, String numero) {
        ((TextView) tela.findViewById(R.id.estacionamento_numero_ticket)).setText(numero);
        tela.findViewById(R.id.estacionamento_consultar_ticket).performClick();
    }

    public static boolean mostra(Activity tela, String texto) {
        ArrayList<View> achados = new ArrayList<>();
        // Uses the same case-insensitive containment as clicar, so part of a text also counts.
        tela.getWindow().getDecorView().findViewsWithText(achados, texto, View.FIND_VIEWS_WITH_TEXT);
        return !achados.isEmpty();
    }

    /** The message of the dialog shown last, once one is shown. */
    public static String mensagem() {
        // Only an appcompat AlertDialog that is showing counts, and its message is read from the
        // android.R.id.message view.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static void tocar(FragmentActivity tela, int lista, int posicao) {
        // Waits until the list fragment is in that container.
        StandIn.waitFor(() -> tela.getSupportFragmentManager().findFragmentById(lista) != null);
        ListView itens = ((ListFragment) tela.getSupportFragmentManager().findFragmentById(lista)).getListView();
        // getChildAt indexes the rows laid out now, so the position must be on screen; position
        // and id are both given as posicao.
        itens.performItemClick(itens.getChildAt(posicao), posicao, posicao);
    }
}
