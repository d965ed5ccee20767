/*
 * Registers two ListView properties: the divider height as an INTEGER bound to
 * setDividerHeight(int), and the divider as a DRAWABLE converted through the registry's drawables.
 */
package com.apptimize;

import android.graphics.drawable.Drawable;
import android.widget.ListView;

/**
 * Registers the ListView properties a variant can change.
 */
class ListViewRegistrar {
    static void register(Registry registry) {
        registry.add(PropertyDescriptor.create("dividerHeight", PropertyType.INTEGER, ClassIdentity.of(Integer.class),
                PropertyBinding.of(ListView.class, int.class, "setDividerHeight")));
        registry.add(PropertyDescriptor.create("divider", PropertyType.DRAWABLE, registry.drawables,
                PropertyBinding.of(ListView.class, Drawable.class, "setDivider")));
    }
}
