package modelo;

/** The client's loyalty modality and the notice about it. */
public class ModalidadeCliente {

    public String codigoModalidade;
    public String aviso;

    /** No modality known yet. */
    public ModalidadeCliente() {
    }

    public ModalidadeCliente(String codigoModalidade, String aviso) {
        this.codigoModalidade = codigoModalidade;
        this.aviso = aviso;
    }
}
