package com.apptimize;

/**
 * The kind of a tracked event. Custom events an app tracks count in the results under their type's
 * prefix; the internal kinds name what the SDK itself reports.
 */
public enum EventType implements KeyedEntity {
    /**
     * Goals have an empty prefix, so they count under their bare name.
     */
    GOAL(""),
    INTERACTION("interaction."),
    GESTURE("gesture."),
    SYSTEM("system."),
    INTERNAL("internal."),
    ERROR("error."),
    SAMPLE("sample."),
    MISSING_CLASS("missingClass."),
    CONFIG_RECORD("configRecord."),
    INSTALL_STATUS("installStatus.");

    private final String v3Prefix;

    EventType(String v3Prefix) {
        this.v3Prefix = v3Prefix;
    }

    /** The type's key in the dashboard's event messages: its name. */
    @Override
    public String getKey() {
        // The key is the constant's name, so renaming a constant changes the key that is sent.
        return name();
    }

    /** The prefix of the results key an event of this type counts under. */
    public String getV3Prefix() {
        return v3Prefix;
    }
}
