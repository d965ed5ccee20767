package com.apptimize;

import android.os.Message;

class VkMessageHandoffTask extends Task {
    final ClientMessageHandler handler;
    final Message msg;

    VkMessageHandoffTask(ClientMessageHandler handler, Message msg) {
        this.handler = handler;
        this.msg = msg;
    }

    @Override
    public void run() {
        ClientMessageHandler.processMessage(handler, msg);
    }
}
