package com.apptimize;

import org.json.JSONObject;

/**
 * The params update event: recorded when the attributes change, it carries only the new params.
 */
class ParamsUpdate extends LogEvent {

    /**
     * The builder is made for PARAMS_UPDATE. The new params reach the event only through the
     * builder's params.
     */
    public static AbstractBuilder<?> create() {
        return new ConcreteBuilder(LogEventType.PARAMS_UPDATE);
    }

    protected ParamsUpdate(AbstractBuilder<?> builder) {
        super(builder);
    }

    @Override
    protected void writeFields(JSONObject j) {
        // The common fields are the whole event.
    }
}
