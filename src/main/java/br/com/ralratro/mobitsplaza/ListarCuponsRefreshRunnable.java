package br.com.ralratro.mobitsplaza;

public final class ListarCuponsRefreshRunnable implements Runnable {

    public final ListarCuponsActivity.ListarCuponsReloader outer;

    public ListarCuponsRefreshRunnable(ListarCuponsActivity.ListarCuponsReloader listarCuponsReloader) {
        this.outer = listarCuponsReloader;
    }

    @Override
    public void run() {
        this.outer.activity.reloadCupons();
    }
}
