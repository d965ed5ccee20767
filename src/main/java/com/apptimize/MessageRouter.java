package com.apptimize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The handler behind ApptimizeService's Messenger: runs each request of a client process (register,
 * unregister, session start/stop, refresh, disable) on the messaging thread.
 */
class MessageRouter extends Handler {
    static final int REGISTER = 1;
    static final int UNREGISTER = 2;
    static final int SESSION = 3;
    static final int REFRESH = 4;
    static final int DISABLE = 5;

    final MessagingCore host;

    MessageRouter(MessagingCore host, Looper looper) {
        super(looper);
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        // The looper recycles msg once handleMessage returns, so a copy is taken for the later run
        // on the messaging thread.
        Dispatcher.run(MessagingCore.executor, new RequestSwitchTask(this, Message.obtain(msg)));
    }

    /**
     * Lets the dispatched task reach Handler's own handleMessage, which outside code cannot call
     * through super.
     */
    static void superHandleMessage(MessageRouter router, Message message) {
        router.superHandle(message);
    }

    private void superHandle(Message message) {
        super.handleMessage(message);
    }
}
