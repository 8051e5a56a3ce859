package app.client;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import handler.LooperHandler;

public final class ApiClientHandler extends LooperHandler {

    public final ClientImpl client;

    public ApiClientHandler(ClientImpl client, Looper looper)
    {
        super(looper);
        this.client = client;
    }

    @Override
    public final void handleMessage(Message message) {
        // Message 1 processes the queue when work is pending, message 2 when a flush was
        // requested; others are logged.
        int type = message.what;
        if (type == 1) {
            ClientImpl client = this.client;
            // The check and processQueue run under one lock hold so the state cannot change
            // between them.
            client.lock.lock();
            try {
                if (client.hasPending()) {
                    client.processQueue();
                }
                return;
            } finally {
                client.lock.unlock();
            }
        } else {
            if (type != 2) {
                Log.w("GoogleApiClientImpl", new StringBuilder(31).append("Unknown message id: ").append(type).toString());
                return;
            }
            ClientImpl client2 = this.client;
            client2.lock.lock();
            try {
                if (client2.flushRequested)
                    client2.processQueue();
                return;
            } finally {
                client2.lock.unlock();
            }
        }
    }
}
