package com.apptimize;

import android.os.Message;

class VkMessageRelayTask extends Task {
    final ClientMessageHandler handler;
    final Message msg;

    VkMessageRelayTask(ClientMessageHandler handler, Message msg) {
        this.handler = handler;
        this.msg = msg;
    }

    @Override
    public void run() {
        ClientMessageHandler.processMessage(handler, msg);
    }
}
