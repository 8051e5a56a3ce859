package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.ListFragment;

/** Base of the mall's list fragments. */
public class RalratroPlazaListFragment extends ListFragment {
}
