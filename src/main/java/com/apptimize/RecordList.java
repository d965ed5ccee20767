/*
 * Holds a list of IntRange values read from and written to JSON as an array whose elements are
 * each an IntRange's own JSON array, with fromJson and toJson keeping the same element order.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import lombok.SneakyThrows;

public class RecordList {
    private List<IntRange> records;

    private RecordList(List<IntRange> records) {
        this.records = records;
    }

    public static RecordList empty() {
        return new RecordList(new ArrayList<IntRange>());
    }

    /**
     * Lombok lets a JSONException from getJSONArray, thrown when an element is not an array,
     * escape unchecked without a throws clause.
     */
    @SneakyThrows
    public static RecordList fromJson(JSONArray raw) {
        List<IntRange> _records = new ArrayList<>();
        int i = 0;
        while (i != raw.length()) {
            _records.add(IntRange.fromJson(raw.getJSONArray(i)));
            i++;
            if (Action.flag != 0) {
                break;
            }
        }
        return new RecordList(_records);
    }

    public JSONArray toJson() {
        JSONArray result = new JSONArray();
        for (IntRange ev : records) {
            result.put(ev.toJson());
            if (Action.flag != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show up in later toJson
     * output.
     */
    public List<IntRange> getRecords() {
        return records;
    }
}
