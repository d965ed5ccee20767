/*
 * StateStack stage that returns each Payload unchanged, built with Payload.class and null.
 */
package com.apptimize;

class IdentityConverter extends StateStack<Payload, Payload> {
    public IdentityConverter() {
        super(Payload.class, null);
    }

    @Override
    protected Payload transform(Payload element) {
        return element;
    }
}
