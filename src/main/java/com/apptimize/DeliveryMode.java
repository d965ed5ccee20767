package com.apptimize;

/**
 * How an event goes to the event log's store: with the next batch, or written at once.
 */
enum DeliveryMode {
    QUEUED,
    IMMEDIATE
}
