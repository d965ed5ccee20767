/*
 * Signals that a drawable has no JSON form, with the drawable's string form appended to a fixed
 * message prefix.
 */
package com.apptimize;

import android.graphics.drawable.Drawable;

public class DrawableConversionException extends UnconvertibleValueException
{
    private static final String PREFIX = "No JSON form for drawable ";
    
    public DrawableConversionException(Drawable drawable)
    {
        super(PREFIX + drawable);
    }
}
