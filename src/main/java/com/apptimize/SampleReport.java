package com.apptimize;

/**
 * The detail of an EventType.SAMPLE report: the kind of stall and its sample.
 */
final class SampleReport {
    final SampleThread thread;
    final String category;
    final String title;

    SampleReport(SampleThread thread, String category, String title) {
        this.thread = thread;
        this.category = category;
        this.title = title;
    }

    @Override
    public String toString() {
        return category + ": " + title;
    }
}
