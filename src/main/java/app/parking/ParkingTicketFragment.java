/*
 * Runs the shared lifecycle of a ticket form and leaves the vendor specifics to abstract hooks.
 * onViewCreated calls setupViews and then updatePoweredByImage, the scanner's answer goes to
 * onScanResult, and the menu calls irParaExtrato or clearSavedCard. Each time the menu is
 * prepared, getIdentificadorCartao decides whether the delete item shows.
 */
package app.parking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import barcode.BarcodeResult;

import br.com.ralratro.frameworkestacionamento.BarcodeActivity;
import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/**
 * The ticket lookup form of a parking vendor: a ticket number field, a scanner button, a query
 * button and the vendor's "powered by" logo. The menu opens the payment statement and, when a
 * card is saved, deletes it. Subclasses wire the form to their vendor.
 */
public abstract class ParkingTicketFragment extends Fragment {

    /**
     * onActivityResult accepts only results that carry this request code.
     */
    public static final int REQUEST_LEITOR = 2;

    /** Finds the form's views and wires its buttons; the view exists when it runs. */
    public abstract void setupViews();

    public abstract void updatePoweredByImage();

    /** A code read by the scanner. */
    public abstract void onScanResult(BarcodeResult result);

    /** The masked number of the card saved for this vendor, "" when there is none. */
    public abstract String getIdentificadorCartao();

    public abstract void clearSavedCard();

    public abstract void irParaExtrato();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.mb_consulta_ticket_estacionamento, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so the hooks may call requireView; in onCreate it would
        // throw.
        setupViews();
        updatePoweredByImage();
    }

    public void showMessage(String mensagem) {
        new AlertDialog.Builder(requireContext())
                .setMessage(mensagem)
                .setPositiveButton(R.string.mb_ok, null)
                .show();
    }

    public void abrirLeitorCodigo() {
        // Started from the fragment so the answer comes back to this fragment's onActivityResult.
        startActivityForResult(new Intent(requireContext(), BarcodeActivity.class), REQUEST_LEITOR);
    }

    /** The scanner answers with result code 0 and the extra "Barcode"; back gives no data. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; any other request code, result code or a missing intent
        // is ignored.
        if (requestCode == REQUEST_LEITOR && resultCode == 0 && data != null) {
            onScanResult(data.getParcelableExtra("Barcode"));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mb_menu_estacionamento, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // isEmpty treats null and "" alike, so a vendor returning either hides the delete item.
        menu.findItem(R.id.mb_menu_apagar_cartao).setVisible(!TextUtils.isEmpty(getIdentificadorCartao()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items return true so the event is not passed on to other handlers.
        if (item.getItemId() == R.id.mb_menu_extrato) {
            irParaExtrato();
            return true;
        }
        if (item.getItemId() == R.id.mb_menu_apagar_cartao) {
            clearSavedCard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
