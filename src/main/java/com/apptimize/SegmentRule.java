/*
 * Record subclass carrying an id, a weight and a list of Segment objects. It fills in Record's
 * type-name and field-writing hooks so the segments are written as one JSON array, and hands the
 * list out read-only.
 */
package com.apptimize;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import lombok.SneakyThrows;

public class SegmentRule extends Record
{
    private List<Segment> segments;
    private static final String[] lookupStrings;
    
    // Lookup strings are stored XOR-encoded and decoded once when the class loads.
    static {
        final String[] encoded = { "W4*}{J%", "W4*}{J%>" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                final int key;
                // The XOR key repeats every five characters, so position 7 takes the case 2 key,
                // 77.
                switch (position % 5) {
                    case 0: {
                        key = 36;
                        break;
                    }
                    case 1: {
                        key = 81;
                        break;
                    }
                    case 2: {
                        key = 77;
                        break;
                    }
                    case 3: {
                        key = 16;
                        break;
                    }
                    default: {
                        key = 30;
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        lookupStrings = decoded;
    }
    
    /**
     * The list is stored as given, not copied, so the caller's later changes to it show through in
     * getSegments and in the written JSON.
     */
    public SegmentRule(final long id, final double weight, final List<Segment> segments) {
        super(id, weight);
        this.segments = segments;
    }
    
    @Override
    @SneakyThrows
    protected void writeFields(final JSONObject jsonObject) {
        // Segment.toJsonArray turns the whole list into one array stored under a single key;
        // @SneakyThrows lets checked exceptions from put propagate undeclared.
        jsonObject.put(SegmentRule.lookupStrings[1], Segment.toJsonArray(this.segments));
    }
    
    @Override
    protected String getType() {
        return SegmentRule.lookupStrings[0];
    }
    
    public List<Segment> getSegments() {
        // Wraps the stored list on each call, so callers cannot change it through this view but
        // still see its changes.
        return Collections.unmodifiableList(this.segments);
    }
}
