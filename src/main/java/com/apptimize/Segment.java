/*
 * Holds a segment's name and turns a list of segments into a JSON array of their names.
 */
package com.apptimize;

import java.util.List;

import org.json.JSONArray;

/**
 * A named user segment of a SegmentRule.
 */
public class Segment {
    static int counter;

    final String name;

    Segment(String name) {
        this.name = name;
    }

    public static JSONArray toJsonArray(List<Segment> segments) {
        JSONArray array = new JSONArray();
        // Names keep the list's order, and an empty list gives an empty array.
        for (Segment segment : segments) {
            array.put(segment.name);
        }
        return array;
    }
}
