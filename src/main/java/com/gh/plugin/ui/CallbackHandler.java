/*
 * Delivers progress on the main thread: a message with what 1 carries a ProgressMessage, and its
 * counts go to the request's current progress listener unless the request was cancelled.
 */
package com.gh.plugin.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler extends Handler {

    public final ProgressListener listener;

    public CallbackHandler(ProgressListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            super.handleMessage(msg);
        } else if (listener != null) {
            ProgressMessage message = (ProgressMessage) msg.obj;
            long current = message.current;
            long total = message.total;

            // Both the listener and the state's progress listener must be RequestTarget instances,
            // or the casts throw.
            RequestState state = ((RequestTarget) listener).requestState;
            ProgressListener target = state.progressListener;
            boolean isCancelled = state.isCancelled;
            if (target != null && !isCancelled) {
                ((RequestTarget) (target)).onProgress(current, total);
            }
        }
    }
}
