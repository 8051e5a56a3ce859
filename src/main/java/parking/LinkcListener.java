/*
 * Callback with a single method, called when a ticket query fails.
 */
package parking;

/**
 * Set by the host app to learn that a Linkc ticket query failed.
 */
public interface LinkcListener {

    void notificarErro();
}
