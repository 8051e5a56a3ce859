/*
 * An immutable Nepos lot configuration. EstacionamentoPreferences stores it as JSON under
 * "garagem_nepos" and rebuilds it through this constructor.
 */
package br.com.ralratro.frameworkestacionamento.modelo;

/**
 * A Nepos parking lot as the host app gives it to the framework: the gateway address, the lot's
 * id, the tracking id and how many days of receipts the statement lists.
 */
public class MBGaragemNepos {

    private final String urlGateway;
    private final String idEstacionamento;
    private final String trackingId;
    /**
     * Read back as 0 when the stored JSON lacks it.
     */
    private final int limiteDiasComprovantes;

    public MBGaragemNepos(String urlGateway, String idEstacionamento, String trackingId, int limiteDiasComprovantes) {
        this.urlGateway = urlGateway;
        this.idEstacionamento = idEstacionamento;
        this.trackingId = trackingId;
        this.limiteDiasComprovantes = limiteDiasComprovantes;
    }

    public String getUrlGateway() {
        return urlGateway;
    }

    public String getIdEstacionamento() {
        return idEstacionamento;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public int getLimiteDiasComprovantes() {
        return limiteDiasComprovantes;
    }
}
