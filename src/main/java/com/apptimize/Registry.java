package com.apptimize;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The properties visual changes can set, by view class (a view has those of its classes and superclasses),
 * with the matcher and the drawable codec the registrars use.
 */
class Registry {
    private static final String TAG = Registry.class.getSimpleName();
    private static final List<PropertyBinding> unprepared = new CopyOnWriteArrayList<PropertyBinding>();

    private final Map<Class<?>, Map<String, PropertyDescriptor>> properties = new HashMap<Class<?>, Map<String, PropertyDescriptor>>();
    ViewMatcher matcher;
    DrawableCodec drawables;

    void setMatcher(ViewMatcher matcher) {
        this.matcher = matcher;
    }

    /** Adds a property, unless its setter is missing on this Android version. */
    synchronized void add(PropertyDescriptor descriptor) {
        try {
            descriptor.binding.getSetterMethod();
        } catch (NoSuchMethodException e) {
            Logger.debug(TAG, "Property not available here: " + descriptor.name);
            return;
        }
        Map<String, PropertyDescriptor> forClass = properties.get(descriptor.binding.viewClass);
        if (forClass == null) {
            forClass = new LinkedHashMap<String, PropertyDescriptor>();
            properties.put(descriptor.binding.viewClass, forClass);
        }
        forClass.put(descriptor.name, descriptor);
        unprepared.add(descriptor.binding);
    }

    synchronized PropertyDescriptor find(View view, String name) {
        for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
            Map<String, PropertyDescriptor> forClass = properties.get(type);
            if (forClass != null && forClass.containsKey(name)) {
                return forClass.get(name);
            }
        }
        return null;
    }

    synchronized List<PropertyDescriptor> forView(View view) {
        List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
        for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
            Map<String, PropertyDescriptor> forClass = properties.get(type);
            if (forClass != null) {
                list.addAll(forClass.values());
            }
        }
        return list;
    }

    /** Looks up the setters and getters of the registered properties before a hook is installed. */
    static void prepare(AppContext context) throws NoSuchMethodException, NoSuchFieldException, IllegalAccessException {
        for (PropertyBinding binding : unprepared) {
            binding.prepare();
            unprepared.remove(binding);
        }
    }
}
