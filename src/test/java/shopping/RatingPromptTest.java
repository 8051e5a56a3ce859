/*
 * Robolectric tests of the rating prompt that the parking receipt screen shows. Each test starts
 * the parking framework afresh and taps the parking screen's pay button, so the framework's screen
 * runs with the app's listener. receipt() then rebuilds a Ticket from a Parcel, opens the receipt
 * screen with it and advances the main looper 3 s. Counting the shown dialogs tells whether the
 * prompt appeared, and the analytics shadow records what was logged.
 */
package shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import br.com.ralratro.frameworkestacionamento.ComprovantePagamentoEstacionamentoActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import java.time.Duration;

import modelos.Ticket;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.RecordedAnalytics;
import testsupport.StandIn;
import testsupport.Telas;

/** The rating prompt that a parking receipt brings, once per newer version of the app. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    /** The WPS receipt, as the parking framework opens it after a payment, then the prompt's delay. */
    private static void receipt() {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("000123456789");
        parcel.writeString("Pagamento aprovado");
        parcel.writeLong(-1);
        // Rewinds the parcel so Ticket.CREATOR reads the three values from the start, which must
        // be in the order and types they were written.
        parcel.setDataPosition(0);
        Ticket ticket = Ticket.CREATOR.createFromParcel(parcel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComprovantePagamentoEstacionamentoActivity.class).putExtra("ticket", ticket);
        Robolectric.buildActivity(ComprovantePagamentoEstacionamentoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Rule public final StandIn standIn = new StandIn();

    /**
     * The parking screen's "Pagar estacionamento", which gives the framework the app's listener.
     * Robolectric's wall clock starts on 1 January 1970, the day "no error recorded" (0) stands for.
     */
    @Before
    public void paymentToday() throws Exception {
        SystemClock.setCurrentTimeMillis(1_764_590_400_000L); // 1 December 2025
        // Clears the framework singleton so it is built with this test's context, not an earlier
        // test's.
        Telas.novoFramework();
        Telas.clicar(Robolectric.buildActivity(EstacionamentoActivity.class).setup().get(), R.string.estacionamento_pagar);
        Telas.aberta(FrameworkEstacionamentoFragmentActivity.class);
    }

    @Test
    public void aReceiptAsksForARatingOncePerVersion() {
        // Counts the dialogs shown before the first receipt, so the assertions below do not depend
        // on them.
        int antes = ShadowDialog.getShownDialogs().size();
        receipt();
        assertEquals(antes + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        receipt();
        // The version is the same, so the second receipt shows no new dialog.
        assertEquals(antes + 1, ShadowDialog.getShownDialogs().size());

        // A newer version whose name has a suffix asks again.
        Context app = RuntimeEnvironment.getApplication();
        // Edits the package info that the package manager returns, so the app reads the new
        // version name on the next receipt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1-beta";
        receipt();
        assertEquals(antes + 2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @Config(shadows = RecordedAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
    public void theReceiptsScreenAndTheRatingRequestReachAnalytics() {
        // RecordedAnalytics takes effect only because the Config instruments Firebase's package;
        // Robolectric applies no shadow to a class it does not instrument.
        receipt();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(RecordedAnalytics.screens.contains(app.getString(R.string.mb_fb_sw_comprovante_estacionamento)));
        // Reads the bundle logged last under that event name; a repeated event keeps only its
        // latest parameters.
        assertEquals(app.getString(R.string.ga_estacionamento), RecordedAnalytics.events.get("exibir_pedido_avaliacao").getString("categoria"));
    }
}
