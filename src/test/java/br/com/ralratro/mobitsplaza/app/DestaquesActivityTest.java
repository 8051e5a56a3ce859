package br.com.ralratro.mobitsplaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.navigation.NavigationView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DestaquesActivityTest {

    @ClassRule public static final StandIn standIn = new StandIn();

    @Test
    public void homeInflatesInsideTheDrawer() {
        DestaquesActivity activity = Robolectric.buildActivity(DestaquesActivity.class).setup().get();

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        assertNotNull(drawer);
        assertTrue(navigation.getMenu().findItem(R.id.menu_destaques).isChecked());
        assertNotNull(activity.getSupportActionBar());
        android.view.ViewGroup content = activity.findViewById(R.id.conteudo_base);
        assertEquals(drawer, content.getParent().getParent());
        assertNotNull(content.findViewById(R.id.destaques_conteudo));
    }
}
