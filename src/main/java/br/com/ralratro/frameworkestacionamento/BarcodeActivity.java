/*
 * Full-screen barcode scanner. onCreate inflates the layout, sizes a square viewfinder frame with
 * four dark strips around it, reads the barcode formats and an optional help message from the
 * intent, and asks for the camera permission when it is missing. onResume waits for the CameraX
 * provider future. If a back camera exists, it builds an ML Kit scanner for those formats once,
 * wraps it in a BarcodeAnalyzer with a BarcodeListener, and starts a CameraScanner; otherwise it
 * shows an error dialog. That one scanner is paused in onPause and released in onDestroy, so it
 * outlives pause/resume cycles, and rotation reruns only the frame sizing.
 */
package br.com.ralratro.frameworkestacionamento;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analise.BarcodeAnalyzer;

import br.com.ralratro.mobitsplaza.integradoreasypromo.R;

import camera.CameraConfig;
import camera.CameraScanner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import estacionamento.BarcodeListener;
import estacionamento.DialogClickListener;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

import analytics.Analytics;

public final class BarcodeActivity extends AppCompatActivity {

    public PreviewView mPreview;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public CameraScanner mCameraScanner;

    public ImageView delimitador;
    public ImageView pontoRectBracode1;
    public ImageView pontoRectBracode2;
    public ImageView pontoRectBracode3;
    public ImageView pontoRectBracode4;

    /**
     * ML Kit barcode format value read from the "BarcodeFormat" extra, 0 when absent, and passed
     * unchanged to the scanner options in onResume.
     */
    public int barcodeFormat;

    public float coordenadaX1;
    public float coordenadaY1;
    public float coordenadaX2;
    public float coordenadaY2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(br.com.ralratro.mobitsplaza.app.teresinashopping.R.layout.mb_barcode_leitor);

        mPreview = findViewById(R.id.preview);
        delimitador = findViewById(R.id.delimitador);
        pontoRectBracode1 = findViewById(R.id.pontoRectBracode1);
        pontoRectBracode2 = findViewById(R.id.pontoRectBracode2);
        pontoRectBracode3 = findViewById(R.id.pontoRectBracode3);
        pontoRectBracode4 = findViewById(R.id.pontoRectBracode4);

        // Ajusta o delimitador à orientação atual
        ajustarDelimitador(getResources().getConfiguration().orientation);

        //Obter o BarcodeFormat definido para esta activity
        barcodeFormat = getIntent().getIntExtra("BarcodeFormat", 0);

        // The help message is optional; the help view stays hidden unless the intent carries one.
        final String message = getIntent().getStringExtra("BarcodeMessage");
        if (message != null) {
            findViewById(R.id.ajudaView).setVisibility(View.VISIBLE);

            final TextView mensagemTextView = findViewById(br.com.ralratro.mobitsplaza.app.teresinashopping.R.id.mensagemTextView);
            mensagemTextView.setText(message);
        }

        //Verificar permissão para acesso a camera
        final int MY_PERMISSIONS_REQUEST_CAMERA = 2;
        // The request is asynchronous, so onCreate goes on to fetch the camera provider at once;
        // the answer arrives in onRequestPermissionsResult under request code 2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                MY_PERMISSIONS_REQUEST_CAMERA);
        }
        // Only the future is kept here; onResume resolves it each time the screen returns.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The scanner exists only after a resume found a back camera, so it may still be null
        // here.
        if (mCameraScanner != null) {
            mCameraScanner.pausar();
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public final void onResume() {
        super.onResume();
        Analytics.trackScreen(this,
            getString(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.mb_ga_scanner_de_ticket),
            getString(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.mb_fb_sw_scanner_ticket),
            null,
            null);

        boolean hasCameraAvailable;
        try {
            // get() blocks the main thread until the provider is ready; any failure while getting
            // it or querying cameras is treated as no camera.
            final ProcessCameraProvider provider = cameraProviderFuture.get();
            hasCameraAvailable = provider != null && provider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
        } catch (ExecutionException | InterruptedException | CameraInfoUnavailableException e) {
            Log.w("BARCODE", "hasCameraAvailable: ", e);
            hasCameraAvailable = false;
        }

        if (hasCameraAvailable) {
            // Built on the first successful resume only and reused afterwards, so the format set
            // chosen in onCreate stays fixed.
            if (mCameraScanner == null) {
                final BarcodeScannerOptions barcodeOptions = new BarcodeScannerOptions.Builder().setBarcodeFormats(barcodeFormat).build();
                final BarcodeScanner barcodeScanner = BarcodeScanning.getClient(barcodeOptions);
                final Context applicationContext = getApplicationContext();
                final BarcodeListener barcodeListener = new BarcodeListener(this);
                // Uses the application context's own application context, falling back to the
                // application context itself when that is null.
                Objects.requireNonNull(applicationContext, "Context must be non-null.");
                final Context contextoAplicacao = applicationContext.getApplicationContext();
                final Context context = contextoAplicacao != null ? contextoAplicacao : applicationContext;
                final BarcodeAnalyzer barcodeAnalyzer = new BarcodeAnalyzer(barcodeScanner, barcodeListener);
                mCameraScanner = new CameraScanner(new CameraConfig(context, barcodeAnalyzer, CameraSelector.LENS_FACING_BACK), mPreview);
            }
            // Called on every resume, to match the pausar in onPause.
            mCameraScanner.iniciar();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.mb_erro_camera_nao_disponivel);
            final DialogClickListener listener = new DialogClickListener(0, this);
            builder.setPositiveButton(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.mb_ok, listener);
            builder.show();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (mCameraScanner != null) {
            mCameraScanner.liberar();
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // The denial dialog shows only for a non-empty result whose first entry is not
                // granted; an empty result array, as when the request is interrupted, shows
                // nothing.
                if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.mb_sem_permissao_camera);
                    final DialogClickListener listener = new DialogClickListener(0, this);
                    builder.setPositiveButton(br.com.ralratro.mobitsplaza.app.teresinashopping.R.string.mb_ok, listener);
                    builder.show();
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ajustarDelimitador(newConfig.orientation);
    }

    /**
     * Ajusta o tamanho do delimitador de acordo com o tamanho da tela.
     *
     * @param orientation orientação da tela
     */
    public final void ajustarDelimitador(final int orientation) {
        final int width = getResources().getDisplayMetrics().widthPixels;
        // The frame side is four fifths of the screen width in portrait, or of the height in
        // landscape, dividing by 5 first: width 1080 gives 1080 / 5 * 4 = 864.
        final int side = (orientation == Configuration.ORIENTATION_LANDSCAPE ? getResources().getDisplayMetrics().heightPixels : width) / 5 * 4;

        RelativeLayout.LayoutParams delimitadorParams = (RelativeLayout.LayoutParams) delimitador.getLayoutParams();
        delimitadorParams.width = side;
        delimitadorParams.height = side;
        delimitador.setLayoutParams(delimitadorParams);
        // Raises the frame above its siblings so the strips and the preview do not cover it.
        delimitador.bringToFront();

        ImageView layoutFundoTop = findViewById(R.id.layoutFundoTop);
        ImageView layoutFundoRight = findViewById(R.id.layoutFundoRight);
        ImageView layoutFundoBottom = findViewById(R.id.layoutFundoBottom);
        ImageView layoutFundoLeft = findViewById(R.id.layoutFundoLeft);

        RelativeLayout.LayoutParams layoutFundoTopParams = (RelativeLayout.LayoutParams) layoutFundoTop.getLayoutParams();
        layoutFundoTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Top and bottom strips share the height left over by the frame: height 1920 with side 864
        // gives (1920 - 864) / 2 = 528 each.
        layoutFundoTopParams.height = (getResources().getDisplayMetrics().heightPixels - side) / 2;
        layoutFundoTop.setLayoutParams(layoutFundoTopParams);

        RelativeLayout.LayoutParams layoutFundoRightParams = (RelativeLayout.LayoutParams) layoutFundoRight.getLayoutParams();
        layoutFundoRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutFundoRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Side strips take half the remaining width and the frame's height, centred vertically:
        // width 1080 with side 864 gives 108 each, closing the square.
        layoutFundoRightParams.width = (getResources().getDisplayMetrics().widthPixels - side) / 2;
        layoutFundoRightParams.height = side;
        layoutFundoRight.setLayoutParams(layoutFundoRightParams);

        RelativeLayout.LayoutParams layoutFundoBottomParams = (RelativeLayout.LayoutParams) layoutFundoBottom.getLayoutParams();
        layoutFundoBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutFundoBottomParams.height = (getResources().getDisplayMetrics().heightPixels - side) / 2;
        layoutFundoBottom.setLayoutParams(layoutFundoBottomParams);

        RelativeLayout.LayoutParams layoutFundoLeftParams = (RelativeLayout.LayoutParams) layoutFundoLeft.getLayoutParams();
        layoutFundoLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutFundoLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutFundoLeftParams.width = (getResources().getDisplayMetrics().widthPixels - side) / 2;
        layoutFundoLeftParams.height = side;
        layoutFundoLeft.setLayoutParams(layoutFundoLeftParams);
    }

}
