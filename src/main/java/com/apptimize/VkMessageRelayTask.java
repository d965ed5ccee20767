package com.apptimize;

import android.os.Message;

class VkMessageRelayTask extends Task {
    final MessageHandler2 handler;
    final Message msg;

    VkMessageRelayTask(MessageHandler2 handler, Message msg) {
        this.handler = handler;
        this.msg = msg;
    }

    @Override
    public void run() {
        MessageHandler2.processMessage(handler, msg);
    }
}
