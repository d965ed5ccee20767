package com.apptimize;

import android.widget.Button;

/**
 * Registers the Button properties a variant can change.
 */
class ButtonRegistrar {
    static void register(Registry registry) {
        // The variant's boolean value is applied through Button.setAllCaps(boolean).
        registry.add(PropertyDescriptor.create("allCaps", PropertyType.BOOLEAN, ClassIdentity.of(Boolean.class),
                PropertyBinding.of(Button.class, boolean.class, "setAllCaps")));
    }
}
