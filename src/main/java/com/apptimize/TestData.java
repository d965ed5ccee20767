package com.apptimize;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A code-block test's value for the enrolled variant: the name of the method to run on the app's ApptimizeTest.
 */
class TestData extends ExperimentData {
    static final String TYPE = "codeBlock";

    private final Long experimentId;
    private final Long variantId;

    TestData(String key, String methodName, boolean isDefault, Long experimentId, Long variantId) {
        super(key, TYPE, methodName, isDefault);
        this.experimentId = experimentId;
        this.variantId = variantId;
    }

    String getMethodName() {
        return (String) getValue();
    }

    @Override
    @SneakyThrows
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        json.putOpt("experimentId", experimentId);
        json.putOpt("variantId", variantId);
        return json;
    }
}
