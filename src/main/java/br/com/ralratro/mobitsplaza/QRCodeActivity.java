package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.listeners.RalratroPlazaActivity;

import barcode.BarcodeResult;

import br.com.ralratro.frameworkestacionamento.BarcodeActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import com.google.mlkit.vision.barcode.Barcode;

/** Reads a QR code with the camera: a web address opens in the app's browser, other text is shown. */
public class QRCodeActivity extends RalratroPlazaActivity {

    public TextView resultado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode);
        resultado = findViewById(R.id.qrcode_resultado);
    }

    /** Button "ler QR code" (android:onClick). */
    public void lerQRCode(View v) {
        Intent intent = new Intent(this, BarcodeActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        intent.putExtra("BarcodeFormat", Barcode.FORMAT_QR_CODE);
        intent.putExtra("BarcodeMessage", getString(R.string.qrcode_aponte_camera));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner answers 0 with the read code in extra "Barcode".
        if (requestCode == 1 && resultCode == 0 && data != null) {
            BarcodeResult barcode = data.getParcelableExtra("Barcode");
            if (barcode == null || barcode.rawValue == null) {
                return;
            }
            resultado.setText(barcode.rawValue);
            if (barcode.rawValue.startsWith("http://") || barcode.rawValue.startsWith("https://")) {
                abrirWebView(barcode.rawValue, getString(R.string.menu_qrcode));
            }
        }
    }
}
