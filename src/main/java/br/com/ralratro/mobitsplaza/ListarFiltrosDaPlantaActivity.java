/*
 * Lets the user tick which floor-plan filters apply and returns the choice to the caller. The list
 * from the "filtrar" extra goes to a ListarFiltrosDaPlantaFragment; rows tapped there come back
 * through onFiltroAlternado, which flips that Filtro. The select-all item sets every filter to one
 * value and rebuilds the fragment's adapter. The apply item returns the list as
 * "filtros_selecionados" with RESULT_OK. After each change the menu title is updated to show
 * whether every filter is selected.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

import model.Filtro;

import analytics.Analytics;

import java.util.ArrayList;

import app.listeners.RalratroPlazaActivity;

import adapters.FiltroAdapter;

public class ListarFiltrosDaPlantaActivity extends RalratroPlazaActivity implements ListarFiltrosDaPlantaFragment.FiltroAlternadoListener {
	public ArrayList<Filtro> filtros;
	public Menu menu;
	public ListarFiltrosDaPlantaFragment fragmentoFiltros;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_filtro);
		filtros = new ArrayList<Filtro>();

		Intent intent = getIntent();
		if (intent != null) {
			// The list from the "filtrar" extra replaces the empty one created above.
			filtros = intent.getParcelableArrayListExtra("filtrar");
		}

		fragmentoFiltros = RalratroPlazaApplication.factory.resolve(ListarFiltrosDaPlantaFragment.class);

		Bundle bundleFiltro = new Bundle();
		bundleFiltro.putParcelableArrayList("filtrar", filtros);
		fragmentoFiltros.setArguments(bundleFiltro);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.filtro_lista_frag, fragmentoFiltros);
		fragmentTransaction.commit();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_bt_selecionar_todos, menu);
		// The menu is kept so atualizarTextoSelecionarTodos can retitle the item later; that
		// method needs it to be set first.
		this.menu = menu;
		atualizarTextoSelecionarTodos();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_bt_aplicar) {
			// Registrando no analytics que o usuário clicou no botão de aplicar na planta baixa
			Bundle eventParams = new Bundle();
			eventParams.putString("categoria", formatParam(getString(R.string.ga_planta)));
			analytics.logEvent("filtrar_lista", eventParams);
			
			Intent intent = new Intent();
			// Returns the whole list, selected and unselected, and the caller reads each
			// selecionado flag.
			intent.putExtra("filtros_selecionados", filtros);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		} else if (item.getItemId() == R.id.menu_bt_selecionar_todos) {
			boolean todosMarcados = true;
			for (Filtro f : filtros) {
				if (f.selecionado == false) {
					todosMarcados = false;
					break;
				}
			}
			boolean todosMarcadosNovo = ! todosMarcados;
			for (int i = 0; i < filtros.size(); i++) {
				filtros.get(i).selecionado = todosMarcadosNovo;
			}

			atualizarTextoSelecionarTodos();

			// reload builds a new adapter so the rows show the new states.
			fragmentoFiltros.reload(filtros);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The title becomes menu_bt_desmarcar_todos when every filter is selected and
	 * menu_bt_marcar_todos otherwise; an empty list counts as all selected.
	 */
	public final void atualizarTextoSelecionarTodos() {
		MenuItem menuItem = menu.findItem(R.id.menu_bt_selecionar_todos);
		boolean todosMarcados = true;
		for (Filtro f : filtros) {
			if (f.selecionado == false) {
				todosMarcados = false;
				break;
			}
		}
		if (todosMarcados) {
			menuItem.setTitle(R.string.menu_bt_desmarcar_todos);
		} else {
			menuItem.setTitle(R.string.menu_bt_marcar_todos);
		}
	}

	@Override
	public final void onFiltroAlternado(Filtro f, FiltroAdapter adapter) {
		// Flips the tapped filter, updates the menu title, then refreshes the adapter that owns
		// the row.
		f.selecionado = ! f.selecionado;
		atualizarTextoSelecionarTodos();
		adapter.notifyDataSetChanged();

	}

	@Override
	public final void onResume() {
		super.onResume();
		Analytics.trackScreen(this, getString(R.string.ga_filtro_planta));
	}
}
