package com.apptimize;

import java.util.List;

/**
 * Writes events to the event log's store; nothing is stored before commit().
 */
interface EventWriter {
    void write(List<LogEvent> events);

    /**
     * Stores everything written since the last commit.
     */
    void commit();

    void close();
}
