/*
 * Registers six View properties that variants can set. Each descriptor pairs a dashboard name and
 * a property type with a codec for its values and a binding to a View setter, looked up by name
 * and parameter type.
 */
package com.apptimize;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Registers the View properties a variant can change.
 */
class ViewRegistrar {
    static void register(Registry registry) {
        registry.add(PropertyDescriptor.create("alpha", PropertyType.FLOAT, ClassIdentity.of(Float.class),
                PropertyBinding.of(View.class, float.class, "setAlpha")));
        registry.add(PropertyDescriptor.create("visibility", PropertyType.INTEGER, ClassIdentity.of(Integer.class),
                PropertyBinding.of(View.class, int.class, "setVisibility")));
        registry.add(PropertyDescriptor.create("enabled", PropertyType.BOOLEAN, ClassIdentity.of(Boolean.class),
                PropertyBinding.of(View.class, boolean.class, "setEnabled")));
        // Android's View has no setPaddingBottom method, so this property goes through
        // ViewPaddingBinding instead of PropertyBinding.of.
        registry.add(PropertyDescriptor.create("paddingBottom", PropertyType.INTEGER, ClassIdentity.of(Integer.class),
                new ViewPaddingBinding(View.class, int.class, "setPaddingBottom")));
        registry.add(PropertyDescriptor.create("background", PropertyType.DRAWABLE, registry.drawables,
                PropertyBinding.of(View.class, Drawable.class, "setBackground")));
        // Both background entries write through the same setBackground setter. They differ in
        // property type and codec: this one uses a state-list codec built on the drawable codec's
        // resolver.
        registry.add(PropertyDescriptor.create("backgroundStates", PropertyType.STATE_LIST,
                new StateListDrawableCodec(registry.drawables.resolver), PropertyBinding.of(View.class, Drawable.class, "setBackground")));
    }
}
