/*
 * Adds two integer ProgressBar properties, progress and max, to the registry, each set by
 * reflection through its int setter and read through getProgress or getMax, derived from the
 * setter name.
 */
package com.apptimize;

import android.widget.ProgressBar;

/**
 * Registers the ProgressBar properties a variant can change.
 */
class ProgressBarRegistrar {
    static void register(Registry registry) {
        registry.add(PropertyDescriptor.create("progress", PropertyType.INTEGER, ClassIdentity.of(Integer.class),
                PropertyBinding.of(ProgressBar.class, int.class, "setProgress")));
        registry.add(PropertyDescriptor.create("max", PropertyType.INTEGER, ClassIdentity.of(Integer.class),
                PropertyBinding.of(ProgressBar.class, int.class, "setMax")));
    }
}
