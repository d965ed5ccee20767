/*
 * Defers handling of one Message: running it passes the handler and the message to
 * ClientMessageHandler.processMessage.
 */
package com.apptimize;

import android.os.Message;

class ProcessMessageTask extends Task {
    final ClientMessageHandler handler;
    final Message msg;

    ProcessMessageTask(ClientMessageHandler handler, Message msg) {
        this.handler = handler;
        this.msg = msg;
    }

    @Override
    public void run() {
        ClientMessageHandler.processMessage(handler, msg);
    }
}
