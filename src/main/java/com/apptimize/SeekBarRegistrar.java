package com.apptimize;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

/**
 * Registers the SeekBar properties a variant can change.
 */
class SeekBarRegistrar {
    static void register(Registry registry) {
        // registry.drawables is read now, so ThemeRegistrar.register must have set it first.
        registry.add(PropertyDescriptor.create("thumb", PropertyType.DRAWABLE, registry.drawables,
                PropertyBinding.of(SeekBar.class, Drawable.class, "setThumb")));
    }
}
