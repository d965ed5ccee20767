/*
 * Holds one visual change, parsed from the "ref" object of a JSON document, together with two
 * condition sets that are read from that document's top level, and writes them back as JSON. As a
 * Composite it is a leaf: accept hands this node to the visitor and returns the visitor's answer,
 * and it reports no children.
 */
package com.apptimize;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A visual change of the document (its "ref", a ViewPathChange) with the conditions under which it is shown.
 */
public class RecordItem implements Composite {
    private final DeviceFilter conditions;
    private final Audience overrideConditions;
    private final VisualChange ref;

    private RecordItem(DeviceFilter conditions, Audience overrideConditions, VisualChange ref) {
        this.conditions = conditions;
        this.overrideConditions = overrideConditions;
        this.ref = ref;
    }

    /**
     * Only the change is nested; both condition sets read the top-level object, the same object
     * toJson has them write their keys into.
     */
    public static RecordItem fromJson(JSONObject json, AppContext context) throws JSONException {
        return new RecordItem(DeviceFilter.fromJson(json, context), Audience.fromJson(json, context),
                ViewPathChange.fromJson(json.getJSONObject("ref")));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("ref", ref.toJson());
        conditions.writeTo(json);
        overrideConditions.writeTo(json);
        return json;
    }

    public List<Condition> getConditions() {
        return conditions.getConditions();
    }

    public List<Condition> getOverrideConditions() {
        return overrideConditions.getConditions();
    }

    public VisualChange getRef() {
        return ref;
    }

    @Override
    public boolean accept(Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public List<Composite> getChildren() {
        return Collections.emptyList();
    }
}
