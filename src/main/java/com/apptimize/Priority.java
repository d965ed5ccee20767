package com.apptimize;

/**
 * Whether any secondary (audience) condition of a node matched.
 */
enum Priority {
    MATCHED,
    UNMATCHED
}
