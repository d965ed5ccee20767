package com.apptimize;

/**
 * A named value of the device with the data that goes with it, as SessionPayload writes it for the dashboard.
 */
class DeviceContext {
    final String name;
    final Object value;
    final Object data;

    DeviceContext(String name, Object value, Object data) {
        this.name = name;
        this.value = value;
        this.data = data;
    }
}
