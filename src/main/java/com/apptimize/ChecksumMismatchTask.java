package com.apptimize;

class ChecksumMismatchTask extends Task {
    final MessageHandler2 handler;
    final String name;
    final long msgChecksum;
    final long myChecksum;

    ChecksumMismatchTask(MessageHandler2 handler, String name, long msgChecksum, long myChecksum) {
        this.handler = handler;
        this.name = name;
        this.msgChecksum = msgChecksum;
        this.myChecksum = myChecksum;
    }

    @Override
    public void run() {
        Dispatcher.dispatch(MessageHandler2.TAG, new ChecksumMismatchReporter(this));
    }
}
