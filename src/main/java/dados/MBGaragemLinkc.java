/*
 * A plain holder of one garage's settings. The id is fixed when the object is built, while the
 * gateway address, credentials and tracking id stay public and can be changed later.
 */
package dados;

/**
 * A Linkc garage as the host app gives it to the framework: its id, the gateway address and
 * credentials, and the tracking id of the framework's block check and step log.
 */
public class MBGaragemLinkc {

    /**
     * Final and exposed only through a getter, so the garage's identity cannot change after
     * construction.
     */
    private final String garagemId;
    public String urlGateway;
    public String usuarioGateway;
    public String senhaGateway;
    public String trackingId;

    public MBGaragemLinkc(String garagemId, String urlGateway, String usuarioGateway, String senhaGateway, String trackingId) {
        this.garagemId = garagemId;
        this.urlGateway = urlGateway;
        this.usuarioGateway = usuarioGateway;
        this.senhaGateway = senhaGateway;
        this.trackingId = trackingId;
    }

    public String getGaragemId() {
        return garagemId;
    }
}
