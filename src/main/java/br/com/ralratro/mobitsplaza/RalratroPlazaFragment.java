package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.Fragment;

import app.listeners.BaseActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Base of the mall's fragments: the host screen's analytics. */
public class RalratroPlazaFragment extends Fragment {

    public FirebaseAnalytics getmFirebaseAnalytics() {
        return ((BaseActivity) requireActivity()).analytics;
    }

    public String formatParam(String text) {
        return ((BaseActivity) requireActivity()).formatParam(text);
    }
}
