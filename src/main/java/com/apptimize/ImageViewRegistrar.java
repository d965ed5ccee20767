/*
 * Adds three ImageView properties to the registry, each pairing a name, a value type, a converter
 * and the ImageView method names it binds to.
 */
package com.apptimize;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Registers the ImageView properties a variant can change.
 */
class ImageViewRegistrar {
    static void register(Registry registry) {
        registry.add(PropertyDescriptor.create("image", PropertyType.DRAWABLE, registry.drawables,
                PropertyBinding.of(ImageView.class, Drawable.class, "setImageDrawable", "getDrawable")));
        registry.add(PropertyDescriptor.create("imageAlpha", PropertyType.INTEGER, ClassIdentity.of(Integer.class),
                PropertyBinding.of(ImageView.class, int.class, "setImageAlpha")));
        // The scale type is held as an INTEGER value and converted to an ImageView.ScaleType
        // through EnumOrdinalConverter.
        registry.add(PropertyDescriptor.create("scaleType", PropertyType.INTEGER,
                new EnumOrdinalConverter<ImageView.ScaleType>(ImageView.ScaleType.class),
                PropertyBinding.of(ImageView.class, ImageView.ScaleType.class, "setScaleType")));
    }
}
