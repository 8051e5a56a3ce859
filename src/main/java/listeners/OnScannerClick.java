package listeners;

import android.content.Intent;
import android.view.View;

import app.parking.ParkingTicketFragment;

import br.com.ralratro.frameworkestacionamento.BarcodeActivity;

/**
 * The scanner button of a parking ticket form: opens the code scanner, whose answer comes back to
 * the form's onActivityResult under requestCode (ParkingTicketFragment.REQUEST_LEITOR reads it).
 */
public final class OnScannerClick implements View.OnClickListener {

    public final int requestCode;
    public final ParkingTicketFragment fragment;

    public OnScannerClick(int requestCode, ParkingTicketFragment fragment) {
        this.requestCode = requestCode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), BarcodeActivity.class), requestCode);
    }
}
