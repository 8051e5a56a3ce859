/*
 * An immutable WPS garage configuration. EstacionamentoPreferences writes it as JSON under
 * "garagem_wps" and rebuilds it through this constructor.
 */
package br.com.ralratro.frameworkestacionamento.modelo;

/**
 * A WPS garage as the host app gives it to the framework: its id, the gateway address and password,
 * and the tracking id of the framework's block check and step log.
 */
public class MBGaragemWPS {

    /**
     * Read back as 0 when the stored JSON lacks it.
     */
    private final int garagemId;
    private final String urlGateway;
    private final String senhaGateway;
    private final String trackingId;

    public MBGaragemWPS(int garagemId, String urlGateway, String senhaGateway, String trackingId) {
        this.garagemId = garagemId;
        this.urlGateway = urlGateway;
        this.senhaGateway = senhaGateway;
        this.trackingId = trackingId;
    }

    public int getGaragemId() {
        return garagemId;
    }

    public String getUrlGateway() {
        return urlGateway;
    }

    public String getSenhaGateway() {
        return senhaGateway;
    }

    public String getTrackingId() {
        return trackingId;
    }
}
