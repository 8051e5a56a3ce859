/*
 * Opens a platform date dialog bounded between the host's earliest birth date and now. It formats
 * the choice as a day/month/year string and hands it back only when the host accepts it as an
 * adult's birth date. Both callbacks cast the activity, so the fragment works only inside an
 * activity that implements BirthDateHost.
 */
package br.com.ralratro.mobitsplaza;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import shopping.BirthDateHost;

/**
 * Birth-date picker of the account forms. The host screen (a BirthDateHost) gives the starting
 * date and the earliest one, checks the picked date and receives it as dd/MM/yyyy.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BirthDateHost host = (BirthDateHost) requireActivity();
        Calendar calendar;
        try {
            calendar = host.getBirthDateCalendar();
        } catch (ParseException e) {
            calendar = Calendar.getInstance();
        }
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(host.getEarliestBirthDate().getTime());
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        BirthDateHost host = (BirthDateHost) requireActivity();
        // The dialog's month is zero-based, hence the +1, and Locale.US keeps the digits ASCII.
        // Picking 5 January 1990 gives month 0 and the string "05/01/1990".
        String data = String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year);
        // setBirthDate is never called for a date the host rejects, and the user gets no message
        // about it.
        if (host.isAdultBirthDate(data)) {
            host.setBirthDate(data);
        }
    }
}
