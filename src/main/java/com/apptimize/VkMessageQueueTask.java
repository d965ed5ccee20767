package com.apptimize;

import android.os.Message;

class VkMessageQueueTask extends Task {
    final MessageHandler2 handler;
    final Message msg;

    VkMessageQueueTask(MessageHandler2 handler, Message msg) {
        this.handler = handler;
        this.msg = msg;
    }

    @Override
    public void run() {
        MessageHandler2.processMessage(handler, msg);
    }
}
