package com.apptimize;

/**
 * Something the dashboard knows by a short key (an event's type).
 */
interface KeyedEntity {
    String getKey();
}
