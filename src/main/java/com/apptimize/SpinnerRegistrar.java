package com.apptimize;

import android.widget.Spinner;

/**
 * Registers the Spinner properties a variant can change.
 */
class SpinnerRegistrar {
    static void register(Registry registry) {
        // Setter only, with no getter bound; the value goes in as the CharSequence setPrompt
        // takes.
        registry.add(PropertyDescriptor.create("prompt", PropertyType.STRING, ClassIdentity.of(CharSequence.class),
                PropertyBinding.of(Spinner.class, CharSequence.class, "setPrompt")));
    }
}
