/*
 * Forwards each result callback one-to-one to its ServiceHost, with two exceptions: an error
 * passes on only its text, dropping the code, and a failure also resets the host's connection once
 * it has been reported.
 */
package com.apptimize;

class ServiceCallbacks implements ResultCallback {

    ServiceCallbacks(ServiceHost owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.handleComplete();
    }

    @Override
    public void onText(String text) {
        owner.handleText(text);
    }

    @Override
    public void onBytes(byte[] bytes) {
        owner.handleBytes(bytes);
    }

    @Override
    public void onError(int code, String text) {
        owner.handleError(text);
    }

    @Override
    public void onFailure(Exception error) {
        owner.handleFailure(error);
        owner.resetConnection();
    }

    final ServiceHost owner;

}
