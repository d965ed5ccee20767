/*
 * Lookup of named values and flags, which can also be viewed as a whole map.
 */
package com.apptimize;

import java.util.Map;

public interface ValueStore {
    Object getValue(String name);

    boolean containsKey(String name);

    Map<String, Object> asMap();

    boolean hasFlag(String name);
}
