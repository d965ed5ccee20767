/*
 * Handles messages on the given looper by handing each one off to MessagingCore's executor.
 */
package com.apptimize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageHandler extends Handler {


    MessageHandler(MessagingCore messaging, Looper looper) {
        super(looper);
        this.host = messaging;
    }

    final MessagingCore host;

    @Override
    public void handleMessage(final Message msg) {
        // Message.obtain copies msg because the Looper recycles the original once handleMessage
        // returns.
        Dispatcher.run(MessagingCore.executor, new MessageSwitchTask(this, Message.obtain(msg)));
    }

    /**
     * Static bridge that lets the posted task reach Handler's own handleMessage.
     */
    static void superHandleMessage(MessageHandler handler, Message message) {
        handler.super$handleMessage(message);
    }

    private void super$handleMessage(Message message) {
        super.handleMessage(message);
    }
}
