package com.apptimize;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A visual change of a variant: the views it targets (its ViewPathChange) and the listeners that change them.
 */
public class TriggerAction extends Action {
    private final ViewPathChange encoder;
    private final Trigger trigger;

    TriggerAction(ViewPathChange encoder) {
        this.encoder = encoder;
        this.trigger = new Trigger(encoder.actions);
    }

    /**
     * json is the change's own object, not wrapped under "ref" as in RecordItem.
     */
    public static TriggerAction fromJson(JSONObject json, AppContext context) throws JSONException {
        return new TriggerAction(ViewPathChange.fromJson(json));
    }

    @Override
    @SneakyThrows
    public JSONObject toJson() {
        // The type marker is added to the encoder's JSON; put's JSONException is rethrown
        // unchecked.
        return encoder.toJson().put(TYPE_KEY, VISUAL);
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public ViewPathChange getPathChange() {
        return encoder;
    }
}
