package parking;

/**
 * Set by the host app that wants the framework's analytics; the framework calls nothing on it yet.
 */
public interface AnalyticsListener {
}
