package com.apptimize;

import java.util.HashMap;

/**
 * Details of a state checksum mismatch in a client process, reported with CHECKSUM_MISMATCH.
 */
final class MismatchReport extends HashMap<String, Object> {
    MismatchReport(ChecksumMismatchReporter reporter, String processName) {
        put("name", reporter.task.name);
        put("process", processName);
        put("expected", reporter.task.msgChecksum);
        put("actual", reporter.task.myChecksum);
    }
}
