/*
 * Declares a two-way conversion between source and target types, exposing both classes.
 */
package com.apptimize;

public interface BiConverter<S,T>
{
    T convert(S value);
    S convertBack(T value);
    Class<? extends T> getTargetType();
    Class<S> getSourceType();
}
