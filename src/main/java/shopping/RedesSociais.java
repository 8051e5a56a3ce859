package shopping;

import android.content.Context;

/** Opens the mall's social networks and other links, in their app when installed, else in the browser. */
public class RedesSociais {

    public Context contexto;

    public RedesSociais(Context contexto) {
        this.contexto = contexto;
    }

    public void abrirUrl(String url) {
        // GAP
    }
}
