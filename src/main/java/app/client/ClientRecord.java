package app.client;

/**
 * Ties one api to its owner under clientId; all fields are fixed at construction.
 */
public final class ClientRecord {

    public final ClientState owner;

    public final int clientId;

    public final com.google.android.gms.common.api.b_2<?> api;

    public ClientRecord(ClientState owner, int clientId, com.google.android.gms.common.api.b_2<?> api)
    {
        this.owner = owner;
        this.clientId = clientId;
        this.api = api;
    }
}
