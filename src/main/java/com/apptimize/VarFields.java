package com.apptimize;

/**
 * A dynamic variable's name and, for arrays and dictionaries, the type of its elements.
 */
class VarFields {
    static Object nameOf(ApptimizeVar var) {
        return var.name;
    }

    /**
     * The field is returned as stored, typed only as Object.
     */
    static Object elementTypeOf(ApptimizeVar var) {
        return var.elementType;
    }
}
