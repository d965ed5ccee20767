package com.apptimize;

import android.graphics.drawable.Drawable;

public class DrawableLabel extends LabelBase
{
    private static final String PREFIX = "";
    
    public DrawableLabel(Drawable drawable)
    {
        super(PREFIX + drawable);
    }
}
