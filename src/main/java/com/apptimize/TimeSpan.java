package com.apptimize;

class TimeSpan {

    final Tracker tracker;

    long startMillis;
    long endMillis;

    TimeSpan(Tracker tracker, long startMillis, long endMillis) {
        this.tracker = tracker;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
}
