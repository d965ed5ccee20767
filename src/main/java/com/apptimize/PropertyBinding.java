package com.apptimize;

import java.lang.reflect.Method;

import lombok.SneakyThrows;

/**
 * How a property is written and read on a view class: its setter (by name, taking the value class) and its
 * getter (given, or the setter's "get"/"is" form), found by reflection.
 */
class PropertyBinding<T, V> {
    final Class<V> viewClass;
    final Class<?> valueClass;
    final String setterName;
    private final String getterName;
    private Method setter;
    private Method getter;

    PropertyBinding(final Class viewClass, final Class valueClass, final String setterName) {
        this(viewClass, valueClass, setterName, null);
    }

    PropertyBinding(Class<V> viewClass, Class<?> valueClass, String setterName, String getterName) {
        this.viewClass = viewClass;
        this.valueClass = valueClass;
        this.setterName = setterName;
        this.getterName = getterName;
    }

    static PropertyBinding of(Class viewClass, Class valueClass, String setterName) {
        return new PropertyBinding(viewClass, valueClass, setterName, null);
    }

    static PropertyBinding of(Class viewClass, Class valueClass, String setterName, String getterName) {
        return new PropertyBinding(viewClass, valueClass, setterName, getterName);
    }

    public Method getSetterMethod() throws NoSuchMethodException {
        // Only public methods, declared or inherited, are found. The parameter class must match
        // exactly, so int.class and Integer.class differ.
        return viewClass.getMethod(setterName, valueClass);
    }

    public Method getGetterMethod() throws NoSuchMethodException {
        if (getterName != null) {
            return viewClass.getMethod(getterName);
        }
        try {
            // Drops the first three characters, so "setDivider" gives "getDivider", then
            // "isDivider". A name shorter than three characters throws.
            return viewClass.getMethod("get" + setterName.substring(3));
        } catch (NoSuchMethodException e) {
            return viewClass.getMethod("is" + setterName.substring(3));
        }
    }

    /** Looks the setter and getter up once, ahead of their first use. */
    synchronized void prepare() throws NoSuchMethodException {
        // A failing setter lookup leaves both fields unset, so the next call tries again.
        if (setter == null) {
            setter = getSetterMethod();
            getter = getGetterMethod();
        }
    }

    /**
     * Rethrows the checked reflection exceptions undeclared. A setter that throws arrives wrapped
     * in InvocationTargetException.
     */
    @SneakyThrows
    public void setValue(final V view, final T value) {
        prepare();
        // invoke unboxes an Integer for an int parameter. A null for a primitive parameter throws
        // IllegalArgumentException.
        setter.invoke(view, value);
    }

    @SneakyThrows
    public T getValue(V view) {
        prepare();
        return (T) getter.invoke(view);
    }
}
