/*
 * Calls a method on obj by reflection, taking its name from MethodNames for the numeric id and
 * passing the eight arguments on unchanged.
 */
package com.apptimize;

public class ReflectiveCaller {

    public static Object invoke(Object obj, long seq, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8) {
        final String methodName = MethodNames.nameFor(Long.valueOf(seq));
        return Reflection.invoke(obj, methodName, o1, o2, o3, o4, o5, o6, o7, o8);
    }

}
