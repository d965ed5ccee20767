/*
 * Converter for a single class that leaves values unchanged: convert and convertBack return their
 * argument, and both type getters report the class passed to of.
 */
package com.apptimize;

/**
 * Converter that returns values of a single class unchanged.
 */
public class ClassIdentity<T> implements BiConverter<T, T> {

    private Class<T> type;
    public static int mode;

    private ClassIdentity(Class<T> type) {
        this.type = type;
    }

    /**
     * This is the only way to build one, because the constructor is private; each call creates a
     * new instance.
     */
    public static <T> ClassIdentity<T> of(Class<T> type) {
        return new ClassIdentity<T>(type);
    }

    @Override
    public T convertBack(T targetValue) {
        return targetValue;
    }

    @Override
    public T convert(T sourceValue) {
        return sourceValue;
    }

    @Override
    public Class<T> getSourceType() {
        return type;
    }

    @Override
    public Class<T> getTargetType() {
        return type;
    }
}
