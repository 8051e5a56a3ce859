/*
 * Public constants copied from the app's R.id for a few drawer items; the private constructor
 * keeps the class from being instantiated.
 */
package listeners;

import br.com.ralratro.mobitsplaza.app.teresinashopping.R;

/** Ids of the drawer items that only some malls' menus have. */
public final class MenuIds {

    public static final int menu_lojas_expansao = R.id.menu_lojas_expansao;
    public static final int menu_alimentacao_expansao = R.id.menu_alimentacao_expansao;
    public static final int menu_cartao_estacionamento = R.id.menu_cartao_estacionamento;

    private MenuIds() {
    }
}
