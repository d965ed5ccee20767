package com.apptimize;

import java.util.Date;

/**
 * A record file read back from the SDK's cache directory: when it was written and what it holds.
 */
class CacheRecord {
    private final Date timestamp;
    private final String content;

    CacheRecord(Date timestamp, String content) {
        this.timestamp = timestamp;
        this.content = content;
    }

    Date getTimestamp() {
        return timestamp;
    }

    String getContent() {
        return content;
    }
}
