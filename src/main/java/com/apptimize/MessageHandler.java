package com.apptimize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageHandler extends Handler {


    MessageHandler(MessagingCore messaging, Looper looper) {
        super(looper);
        this.messaging = messaging;
    }

    final MessagingCore messaging;

    @Override
    public void handleMessage(final Message msg) {
        Dispatcher.run(MessagingCore.executor, new MessageSwitchTask(this, msg));
    }

    static void _access$401(MessageHandler handler, Message message) {
        handler.super$handleMessage(message);
    }

    private void super$handleMessage(Message message) {
        super.handleMessage(message);
    }
}
