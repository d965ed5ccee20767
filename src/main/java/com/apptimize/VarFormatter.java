package com.apptimize;

/**
 * How a dynamic variable is described to the dashboard: its type name and its default value.
 */
class VarFormatter {
    static String typeOf(ApptimizeVar var) {
        return var.type;
    }

    /**
     * VarRegistry treats vars with equal type and default as one declaration.
     */
    static Object defaultValueOf(ApptimizeVar var) {
        return var.defaultValue;
    }
}
