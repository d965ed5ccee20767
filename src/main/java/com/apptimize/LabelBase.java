package com.apptimize;

/**
 * A conversion failure whose message names the value that could not be converted.
 */
class LabelBase extends ConversionException {
    LabelBase(String label) {
        super(label);
    }
}
