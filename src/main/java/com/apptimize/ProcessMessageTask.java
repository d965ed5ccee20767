package com.apptimize;

import android.os.Message;

class ProcessMessageTask extends Task {
    final MessageHandler2 handler;
    final Message msg;

    ProcessMessageTask(MessageHandler2 handler, Message msg) {
        this.handler = handler;
        this.msg = msg;
    }

    @Override
    public void run() {
        MessageHandler2.processMessage(handler, msg);
    }
}
