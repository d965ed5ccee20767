package com.apptimize;

/**
 * Options the app sets up the SDK with.
 */
public class ApptimizeOptions {
    /** How much the SDK logs. */
    public enum LogLevel {
        NONE,
        ERROR,
        WARN,
        DEBUG,
        VERBOSE
    }

    private String deviceName;
    private LogLevel logLevel = LogLevel.WARN;
    private boolean explicitEnablingRequired;

    /** The name the dashboard shows for this device; by default the model and the start of the device id. */
    public ApptimizeOptions setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public ApptimizeOptions setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    /** Visual experiments change only activities annotated with @ApptimizeExplicitlyEnabled. */
    public ApptimizeOptions setExplicitEnablingRequired(boolean required) {
        this.explicitEnablingRequired = required;
        return this;
    }

    public boolean isExplicitEnablingRequired() {
        return explicitEnablingRequired;
    }
}
