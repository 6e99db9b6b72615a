package com.push.client;

import android.content.Context;

/**
 * Stand-in for the push service (its client SDK and its server), which can't be had here: a
 * started client receives what deliver() sends, as the service's server would push it.
 */
public final class PushClient {
    public interface Receiver {
        void onMessage(String message);
    }

    private static Receiver receiver;

    public static void start(Context context, Receiver messageReceiver) {
        receiver = messageReceiver;
    }

    /** The server's side: pushes a message to the started client. */
    public static void deliver(String message) {
        if (receiver != null) {
            receiver.onMessage(message);
        }
    }
}
