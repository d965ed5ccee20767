/*
 * Log event with start and end times copied from a TimedBuilder. The common fields LogEvent would
 * write are left out, so its JSON carries the timing pair from writeFields.
 */
package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

class TimedEvent extends LogEvent {

    private long startTime;
    private long endTime;

    public static TimedBuilder<?> create() {
        return new ValueBuilder(LogEventType.TIMED_EVENT);
    }

    protected TimedEvent(TimedBuilder<?> builder) {
        super(builder);
        this.startTime = TimedBuilder.getStartTime(builder);
        this.endTime = TimedBuilder.getEndTime(builder);
    }

    /**
     * Overriding with an empty body keeps the base class's common fields out of this event's JSON.
     */
    @Override
    protected void writeCommonFields(JSONObject j) {
        // Suppresses the inherited output.
    }

    @Override
    protected void writeFields(JSONObject j) throws JSONException {
        j.put("start", startTime);
        j.put("end", endTime);
    }
}
