package com.apptimize;

import android.widget.TextView;

/**
 * Registers the TextView properties a variant can change.
 */
class TextViewRegistrar {
    static void register(Registry registry) {
        registry.add(PropertyDescriptor.create("text", ExperimentState.STRING, ClassIdentity.of(CharSequence.class),
                PropertyBinding.of(TextView.class, CharSequence.class, "setText")));
        registry.add(PropertyDescriptor.create("hint", ExperimentState.STRING, ClassIdentity.of(CharSequence.class),
                PropertyBinding.of(TextView.class, CharSequence.class, "setHint")));
    }
}
