/*
 * Declares a typed dynamic variable. Each create method tags it with a VariableHelper type, and
 * lists and maps of strings also get an element type. It then passes the variable through declare,
 * which hands back the instance to use. value() resolves through Apptimize with the variable
 * itself, so the name and the type tags travel with every lookup.
 */
package com.apptimize;

import java.util.List;
import java.util.Map;

/**
 * A dynamic variable the app declares with a name, a type and a default; value() gives the enrolled variant's value,
 * or the default.
 */
public class ApptimizeVar<T> {
    /**
     * The name, type tag and default are fixed at declaration; elementType is null for scalar
     * types.
     */
    final String name;
    final String type;
    final String elementType;
    final T defaultValue;

    ApptimizeVar(String name, String type, String elementType, T defaultValue) {
        this.name = name;
        this.type = type;
        this.elementType = elementType;
        this.defaultValue = defaultValue;
    }

    public static ApptimizeVar<String> createString(String name, String defaultValue) {
        return declare(new ApptimizeVar<String>(name, VariableHelper.STRING, null, defaultValue));
    }

    public static ApptimizeVar<Integer> createInteger(String name, Integer defaultValue) {
        return declare(new ApptimizeVar<Integer>(name, VariableHelper.INT, null, defaultValue));
    }

    public static ApptimizeVar<Double> createDouble(String name, Double defaultValue) {
        return declare(new ApptimizeVar<Double>(name, VariableHelper.DOUBLE, null, defaultValue));
    }

    public static ApptimizeVar<Boolean> createBoolean(String name, Boolean defaultValue) {
        return declare(new ApptimizeVar<Boolean>(name, VariableHelper.BOOLEAN, null, defaultValue));
    }

    /**
     * A list is tagged ARRAY with STRING elements, and a map is tagged DICTIONARY with STRING
     * values.
     */
    public static ApptimizeVar<List<String>> createListOfStrings(String name, List<String> defaultValue) {
        return declare(new ApptimizeVar<List<String>>(name, VariableHelper.ARRAY, VariableHelper.STRING, defaultValue));
    }

    public static ApptimizeVar<Map<String, String>> createMapOfStrings(String name, Map<String, String> defaultValue) {
        return declare(new ApptimizeVar<Map<String, String>>(name, VariableHelper.DICTIONARY, VariableHelper.STRING, defaultValue));
    }

    // registers the variable on the scheduler thread; an equal earlier declaration is handed back instead
    @SuppressWarnings("unchecked")
    private static <T> ApptimizeVar<T> declare(ApptimizeVar<T> var) {
        // The cast is unchecked, so the caller gets whatever instance the supplier returns, typed
        // as the requested T.
        return (ApptimizeVar<T>) new VariableSupplier(var).get();
    }

    public String name() {
        return name;
    }

    /**
     * Passes the whole variable, not only its name, so the lookup can use its type and default.
     */
    public T value() {
        return Apptimize.getValue(this);
    }
}
