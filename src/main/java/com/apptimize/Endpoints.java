/*
 * Contract for exposing a JSON data source and a data sink, with load, close and opening of event
 * writers.
 */
package com.apptimize;

public interface Endpoints {
    JsonDataSource getJsonDataSource();

    DataSink getDataSink();

    void close();

    void load();

    EventTransaction openWriter();
}
