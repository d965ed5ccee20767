package com.apptimize;

/**
 * What the runtime needs of a dynamic variable: its default, its key in the engine and its type name.
 */
class VariableHelper {
    static final String STRING = "string";
    static final String INT = "int";
    static final String DOUBLE = "double";
    static final String BOOLEAN = "boolean";
    static final String ARRAY = "array";
    static final String DICTIONARY = "dictionary";
    static final String KIND = "variable";

    static <T> T getDefault(ApptimizeVar<T> var) {
        return var.defaultValue;
    }

    static String getKey(ApptimizeVar var) {
        return Action.create(KIND, null, var.name);
    }

    static String getType(ApptimizeVar var) {
        return var.type;
    }

    // the default a string variable declares, which the server's record of it must match; null for other types
    static String getStringDefault(ApptimizeVar var) {
        return STRING.equals(var.type) ? (String) var.defaultValue : null;
    }
}
