/*
 * Exercises QR reading from the QR screen into the scanner activity. The camera.imagem system
 * property chooses the picture the scanner sees, and cameraOff clears it after each test. scan()
 * starts the scanner from the QR screen's button and keeps the request intent in a field, so a
 * result can be handed back to the same screen. One test reads a ticket code and then shows that a
 * frame without a code leaves the scanner open. The other never grants camera permission and
 * expects no result.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import br.com.ralratro.frameworkestacionamento.BarcodeActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @After
    public void cameraOff() {
        // System properties last for the whole JVM, so clearing this keeps one test's picture from
        // reaching the next.
        System.clearProperty("camera.imagem");
    }

    /**
     * Intent of the latest scan, which receiveResult needs in order to match the scanner's result
     * to its request.
     */
    private Intent request;

    /** The QR screen's button: the scanner, filming the picture. */
    private ActivityController<BarcodeActivity> scan(QRCodeActivity qr, String picture) {
        System.setProperty("camera.imagem", picture);
        // Calls the button handler directly, passing null for the clicked view.
        qr.lerQRCode(null);
        request = shadowOf(qr).getNextStartedActivity();
        return Robolectric.buildActivity(BarcodeActivity.class, request).setup();
    }

    @Test
    public void aFilmedTicketCodeComesBackAndAFrameWithoutCodeGivesNothing() {
        // Camera permission and a non-first access are set first, so the home opens without
        // onboarding and the scanner is allowed to film.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication()
                .getString(R.string.shared_pref_prefix), 0).edit().putBoolean("primeiroAcesso", false).commit();
        DestaquesActivity home = Robolectric.buildActivity(br.com.ralratro.mobitsplaza.app.DestaquesActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_qrcode, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, opened).setup().get();

        ActivityController<BarcodeActivity> ticket = scan(qr, "src/test/resources/camera/ticket-qr.png");
        // The scanner finishes once it decodes the ticket picture.
        StandIn.waitFor(ticket.get()::isFinishing);
        shadowOf(qr).receiveResult(request, shadowOf(ticket.get()).getResultCode(), shadowOf(ticket.get()).getResultIntent());
        assertEquals("000123456789", qr.resultado.getText().toString());
        // Tears the first scanner down before the second scan.
        ticket.pause().stop().destroy();

        ActivityController<BarcodeActivity> noCode = scan(qr, "src/main/res/drawable/fundo_cabecalho_menu_lateral.png");
        // Waits 1.5 seconds of wall time. The scanner must still be open afterwards, which shows
        // it decoded nothing from this picture.
        long end = System.currentTimeMillis() + 1500;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(noCode.get().isFinishing());
        noCode.pause().stop().destroy();
    }

    @Test
    public void aDeniedCameraFilmsNothing() {
        // No camera permission is granted in this test, so the scanner must not finish even when
        // it is given the ticket picture.
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        ActivityController<BarcodeActivity> ticket = scan(qr, "src/test/resources/camera/ticket-qr.png");
        long end = System.currentTimeMillis() + 1500;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(ticket.get().isFinishing());
        ticket.pause().stop().destroy();
    }
}
