/*
 * Holds the details of a checksum mismatch: the name and both checksum values. When run, it does
 * not report directly but hands a ChecksumMismatchReporter built from itself to the Dispatcher
 * under the message handler's tag.
 */
package com.apptimize;

class ChecksumMismatchTask extends Task {
    final ClientMessageHandler handler;
    final String name;
    final long msgChecksum;
    final long myChecksum;

    ChecksumMismatchTask(ClientMessageHandler handler, String name, long msgChecksum, long myChecksum) {
        this.handler = handler;
        this.name = name;
        this.msgChecksum = msgChecksum;
        this.myChecksum = myChecksum;
    }

    @Override
    public void run() {
        Dispatcher.dispatch(ClientMessageHandler.TAG, new ChecksumMismatchReporter(this));
    }
}
