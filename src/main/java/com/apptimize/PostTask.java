package com.apptimize;

/**
 * Posts one message on an open dashboard connection.
 */
class PostTask extends Task {
    final RequestHandle handle;
    final String text;

    PostTask(RequestHandle handle, String text) {
        this.handle = handle;
        this.text = text;
    }

    @Override
    public void run() {
        handle.post(text);
    }
}
