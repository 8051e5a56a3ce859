package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.app.DestaquesActivity;
import br.com.ralratro.mobitsplaza.app.DestaquesEstaticaFragment;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Moves through the app as a user does: the home (past the first access), its buttons, the drawer, the screens they open. */
public final class Telas {

    private Telas() {
    }

    public static DestaquesActivity home() {
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication()
                .getString(R.string.shared_pref_prefix), 0).edit().putBoolean("primeiroAcesso", false).commit();
        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The home with its static content, the buttons the mall shows when TIPO_TELA_DESTAQUE is tela_inicial_estatica. */
    public static DestaquesActivity homeEstatica() {
        DestaquesActivity home = home();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.destaques_conteudo, new DestaquesEstaticaFragment()).commitNow();
        return home;
    }

    /** Taps the view showing the text and returns the screen it starts, of the class expected. */
    public static <T extends Activity> T tocar(Activity tela, int texto, Class<T> esperada) {
        clicar(tela, texto);
        return abrir(tela, esperada);
    }

    public static void clicar(Activity tela, int texto) {
        ArrayList<View> views = new ArrayList<>();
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
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(esperada, intent).setup().get();
    }

    /** The texts of the list's rows, once it has some. */
    public static ArrayList<String> linhas(ListView lista) {
        StandIn.waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        ArrayList<String> linhas = new ArrayList<>();
        ListAdapter adapter = lista.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            linhas.add(adapter.getItem(i).toString());
        }
        return linhas;
    }
}
