package com.apptimize;

import org.json.JSONArray;

/**
 * The type of a JSON array value whose elements are all of one type.
 */
class JsonArrayState extends PropertyType<JSONArray> {
    private final PropertyType<?> element;

    JsonArrayState(PropertyType<?> element) {
        super(element.name + "[]", JSONArray.class);
        this.element = element;
    }

    @Override
    JSONArray fromJson(Object json) {
        JSONArray array = (JSONArray) json;
        for (int i = 0; i < array.length(); i++) {
            // Converts each element only to check it; the array itself is returned unchanged.
            element.fromJson(array.opt(i));
        }
        return array;
    }
}
