package app.api;

/**
 * A session request whose path ends with a query that the subclass builds.
 */
public abstract class TaggedBaseRequest extends SessionRequest {

    public final boolean cache;
    public final String path;

    public TaggedBaseRequest(ResponseListener listener, boolean cache, String path, String sessionId) {
        super(listener, sessionId);
        this.cache = cache;
        this.path = path;
    }

    public abstract String buildQuery();

    @Override public String getPath() {
        return path + buildQuery();
    }

    @Override public boolean shouldCache() {
        return cache;
    }
}
