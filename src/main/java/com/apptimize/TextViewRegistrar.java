/*
 * Adds two string-typed TextView properties; each value is converted to CharSequence and applied
 * through the named setter.
 */
package com.apptimize;

import android.widget.TextView;

/**
 * Registers the TextView properties a variant can change.
 */
class TextViewRegistrar {
    static void register(Registry registry) {
        // The registered names "text" and "hint" map to setText and setHint, sharing one
        // CharSequence conversion.
        registry.add(PropertyDescriptor.create("text", PropertyType.STRING, ClassIdentity.of(CharSequence.class),
                PropertyBinding.of(TextView.class, CharSequence.class, "setText")));
        registry.add(PropertyDescriptor.create("hint", PropertyType.STRING, ClassIdentity.of(CharSequence.class),
                PropertyBinding.of(TextView.class, CharSequence.class, "setHint")));
    }
}
