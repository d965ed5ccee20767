package com.apptimize;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event of the tests active on the device: their variant ids and the tests as items.
 */
class IdsRequest extends LogEvent {
    private final Set<Long> ids;
    private final List<Item> items;

    public static IdsBuilder<?> create() {
        // Built through OptionsBuilder with the IDS_REQUEST type.
        return new OptionsBuilder(LogEventType.IDS_REQUEST);
    }

    protected IdsRequest(IdsBuilder<?> builder) {
        super(builder);
        ids = IdsBuilder.getIds(builder);
        items = IdsBuilder.getEntries(builder);
    }

    @Override
    protected void writeFields(JSONObject j) throws JSONException {
        // The ids go as a JSON array, in the set's iteration order.
        j.put("ids", new JSONArray(ids));
        JSONArray array = new JSONArray();
        for (Item item : items) {
            // If toJson throws a JSONException, writing the whole event stops.
            array.put(item.toJson());
        }
        j.put("items", array);
    }
}
