/*
 * A click listener that sends every click to the fragment's abrirLeitorCodigo, whatever view was
 * clicked.
 */
package listeners;

import android.view.View;

import app.parking.ParkingTicketFragment;

/**
 * The scanner button of a parking ticket form: opens the form's code scanner. The int is the
 * caller's listener type; this class has only the one.
 */
public final class OnScannerClick implements View.OnClickListener {

    public final ParkingTicketFragment fragment;

    /**
     * type is accepted but never stored or read; only the fragment is kept.
     */
    public OnScannerClick(int type, ParkingTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.abrirLeitorCodigo();
    }
}
