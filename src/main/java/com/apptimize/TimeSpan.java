/*
 * Pairs a MethodNames reference with mutable start and end long values set at construction.
 */
package com.apptimize;

class TimeSpan {

    final MethodNames names;

    long startMillis;
    long endMillis;

    TimeSpan(MethodNames names, long startMillis, long endMillis) {
        this.names = names;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
}
