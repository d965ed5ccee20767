package com.apptimize;

import android.os.Message;

class VkMessageProxyTask extends Task {
    final ClientMessageHandler handler;
    final Message msg;

    VkMessageProxyTask(ClientMessageHandler handler, Message msg) {
        this.handler = handler;
        this.msg = msg;
    }

    @Override
    public void run() {
        ClientMessageHandler.processMessage(handler, msg);
    }
}
