package com.apptimize;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import lombok.SneakyThrows;

/**
 * Reflection helpers: members looked up through the class hierarchy and made accessible.
 */
final class Reflection {
    private static final String TAG = Reflection.class.getSimpleName();

    /** The method declared by the class or its nearest superclass, made accessible. */
    static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    /** The field declared by the class or its nearest superclass, made accessible. */
    static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(cls.getName() + "." + name);
    }

    /** Whether the object's class or one of its superclasses has that name (the class need not be loadable here). */
    static boolean isInstanceOf(Object object, String className) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Calls the object's method of that name that takes as many of the given arguments as it declares. */
    @SneakyThrows
    static Object invoke(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length <= args.length) {
                    Object[] used = new Object[method.getParameterTypes().length];
                    System.arraycopy(args, 0, used, 0, used.length);
                    method.setAccessible(true);
                    return method.invoke(target, used);
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    /**
     * The value of the object's int field of that name. A Method's fields (ART keeps its dex index there) are
     * hidden on the JVM: there a Method's index is its position among its class's declared methods.
     */
    @SneakyThrows
    static int getIntField(Object target, String name) {
        if (target instanceof Method && Method.class.getDeclaredFields().length == 0) {
            return Arrays.asList(((Method) target).getDeclaringClass().getDeclaredMethods()).indexOf(target);
        }
        return findField(target.getClass(), name).getInt(target);
    }

    static String getClassName(Class<?> cls) {
        return cls.getName();
    }

    /** The name of the one method the class declares (a shrinker may have renamed it), or null. */
    static String findMethodName(AppContext context, Class<?> cls) {
        Method[] declared = cls.getDeclaredMethods();
        if (declared.length != 1) {
            context.getDiagnostics().logMessage(TAG + ": " + cls.getName() + " declares " + declared.length + " methods");
            return null;
        }
        return declared[0].getName();
    }
}
