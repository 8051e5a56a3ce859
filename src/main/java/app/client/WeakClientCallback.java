package app.client;

import java.lang.ref.WeakReference;

public final class WeakClientCallback extends android.support.v4.media.a_2 {

    /**
     * Weak, so this callback does not keep the client alive; once collected, o() does nothing.
     */
    public final WeakReference<ClientImpl> clientRef;

    public WeakClientCallback(ClientImpl client) {
        clientRef = new WeakReference<>(client);
    }

    @Override
    public final void o() {
        ClientImpl client = clientRef.get();
        if (client == null) {
            return;
        }
        client.lock.lock();
        try {
            if (client.flushRequested) {
                client.processQueue();
            }
        } finally {
            client.lock.unlock();
        }
    }
}
