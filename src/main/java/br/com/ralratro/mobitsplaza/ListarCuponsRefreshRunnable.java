/*
 * Runnable that, when run, has the reloader's activity reload its coupons, reaching it through the
 * reloader it was given.
 */
package br.com.ralratro.mobitsplaza;

public final class ListarCuponsRefreshRunnable implements Runnable {

    public final ListarCuponsActivity.ListarCuponsReloader reloader;

    public ListarCuponsRefreshRunnable(ListarCuponsActivity.ListarCuponsReloader listarCuponsReloader) {
        this.reloader = listarCuponsReloader;
    }

    @Override
    public void run() {
        this.reloader.activity.reloadCupons();
    }
}
