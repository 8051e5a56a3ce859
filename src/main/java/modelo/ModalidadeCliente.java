/*
 * Holds only the client's modality code, which stays null when the object is built with the
 * no-argument constructor.
 */
package modelo;

/** The client's loyalty modality. */
public class ModalidadeCliente {

    public String codigoModalidade;

    /** No modality known yet. */
    public ModalidadeCliente() {
    }

    /** The notice (aviso) the server sends with the modality is not kept: nothing shows it. */
    public ModalidadeCliente(String codigoModalidade, String aviso) {
        this.codigoModalidade = codigoModalidade;
    }
}
