/*
 * Describes one variant of an experiment by adding the experiment's fields to a Value. The Value
 * supplies the variant id and name. fromJson and toJson read and write the same keys. A missing
 * cycle becomes 1, a missing phase becomes -1, and a missing startTime becomes null.
 */
package com.apptimize;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * One variant of one experiment in the metadata document, with its experiment's details.
 */
public class ConfigRecord extends Value implements VariantNode {
    private final long experimentId;
    private final String experimentName;
    private final int cycle;
    private final int phase;
    private final Long startTime;

    /**
     * value is handed to the Value copy constructor, which supplies the variant id and name.
     */
    ConfigRecord(Value value, long experimentId, String experimentName, int cycle, int phase, Long startTime) {
        super(value);
        this.experimentId = experimentId;
        this.experimentName = experimentName;
        this.cycle = cycle;
        this.phase = phase;
        this.startTime = startTime;
    }

    @SneakyThrows
    public static ConfigRecord fromJson(JSONObject json, AppContext context) {
        // experimentId and experimentName are required: getLong and getString throw JSONException,
        // which is rethrown unchecked.
        return new ConfigRecord(Value.fromJson(json, context),
                json.getLong("experimentId"),
                json.getString("experimentName"),
                json.optInt("cycle", 1),
                json.optInt("phase", -1),
                json.has("startTime") ? Long.valueOf(json.getLong("startTime")) : null);
    }

    @Override
    @SneakyThrows
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        json.put("experimentId", experimentId);
        json.put("experimentName", experimentName);
        json.put("cycle", cycle);
        json.put("phase", phase);
        // org.json's put with a null value removes the key, so a null startTime stays absent and
        // reads back as null.
        json.put("startTime", startTime);
        return json;
    }

    public long getExperimentId() {
        return experimentId;
    }

    public String getExperimentName() {
        return experimentName;
    }

    /**
     * The variant id is the Value's id value.
     */
    public long getVariantId() {
        return getIdValue();
    }

    public String getVariantName() {
        return getName();
    }

    public int getCycle() {
        return cycle;
    }

    public int getPhase() {
        return phase;
    }

    public Long getStartTime() {
        return startTime;
    }

    @Override
    public boolean accept(Visitor visitor) {
        // This overload call makes the visitor's ConfigRecord method the one that runs.
        return visitor.visit(this);
    }
}
