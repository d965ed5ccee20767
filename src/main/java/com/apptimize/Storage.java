package com.apptimize;

import java.io.IOException;

/**
 * Guards the SDK's preferences while one read or write runs on them.
 */
interface Storage {
    void open() throws IOException;

    void close();
}
