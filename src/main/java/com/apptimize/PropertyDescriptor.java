package com.apptimize;

import android.view.View;

/**
 * A property a variant can change on a view class: its name, the type of its value in the metadata, the
 * conversion to what the view takes, and the binding that sets it.
 */
class PropertyDescriptor {
    final String name;
    final PropertyType type;
    final BiConverter converter;
    final PropertyBinding binding;

    private PropertyDescriptor(String name, PropertyType type, BiConverter converter, PropertyBinding binding) {
        this.name = name;
        this.type = type;
        this.converter = converter;
        this.binding = binding;
    }

    static PropertyDescriptor create(String name, PropertyType type, BiConverter converter, PropertyBinding binding) {
        return new PropertyDescriptor(name, type, converter, binding);
    }

    /** Sets a change's value on the view; false when the value is not at hand yet (an image still loading). */
    boolean apply(View view, Object json) {
        // fromJson casts first, so a value of the wrong JSON type throws before the converter
        // runs. A null result leaves the view unchanged.
        Object value = converter.convert(type.fromJson(json));
        if (value == null) {
            return false;
        }
        binding.setValue(view, value);
        return true;
    }

    /** The view's own value, to put back later with write. */
    Object read(View view) {
        // The getter's raw value, not converted, so write can set it back as it is.
        return binding.getValue(view);
    }

    void write(View view, Object value) {
        binding.setValue(view, value);
    }

    /** The view's value as the metadata would give it. */
    Object describe(View view) {
        // Converts back and then calls toJson, the reverse of apply's order.
        return type.toJson(converter.convertBack(binding.getValue(view)));
    }
}
