package com.apptimize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * A visual change: the view path it targets and the actions it runs on the views the path matches.
 */
class ViewPathChange implements VisualChange {
    private static final String PATH = "path";
    private static final String ACTIONS = "actions";

    final List<Key> path;
    final List<ActionListener> actions;
    private final JSONObject actionsJson;

    private ViewPathChange(List<Key> path, List<ActionListener> actions, JSONObject actionsJson) {
        this.path = path;
        this.actions = actions;
        this.actionsJson = actionsJson;
    }

    /**
     * Throws JSONException when "path" or "actions" is missing or a step is not an object. An
     * empty path array gives an empty path.
     */
    static ViewPathChange fromJson(JSONObject json) throws JSONException {
        JSONArray steps = json.getJSONArray(PATH);
        List<Key> path = new ArrayList<Key>();
        for (int i = 0; i < steps.length(); i++) {
            path.add(Key.fromJson(steps.getJSONObject(i)));
        }
        // The actions' JSON object is kept so that toJson writes back the object it was parsed
        // from rather than an encoding of the parsed actions.
        JSONObject actionsJson = json.getJSONObject(ACTIONS);
        return new ViewPathChange(path, ActionParser.parseActions(actionsJson), actionsJson);
    }

    @Override
    @SneakyThrows
    public JSONObject toJson() {
        JSONArray steps = new JSONArray();
        for (Key key : path) {
            steps.put(key.toJson());
        }
        return new JSONObject().put(PATH, steps).put(ACTIONS, actionsJson);
    }

    /** The JSON of what a payload carries: a list of actions or visual changes as an array of their JSON. */
    static Object encode(Object data) {
        // Anything but a List goes through JSONObject.wrap. So does each List item that is neither
        // an Action nor a VisualChange.
        if (!(data instanceof List)) {
            return JSONObject.wrap(data);
        }
        JSONArray array = new JSONArray();
        for (Object item : (List<?>) data) {
            if (item instanceof Action) {
                array.put(((Action) item).toJson());
            } else if (item instanceof VisualChange) {
                array.put(((VisualChange) item).toJson());
            } else {
                array.put(JSONObject.wrap(item));
            }
        }
        return array;
    }
}
