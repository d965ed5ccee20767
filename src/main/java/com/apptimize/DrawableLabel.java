package com.apptimize;

import android.graphics.drawable.Drawable;

public class DrawableLabel extends UnconvertibleValueException
{
    private static final String PREFIX = "No JSON form for drawable ";
    
    public DrawableLabel(Drawable drawable)
    {
        super(PREFIX + drawable);
    }
}
