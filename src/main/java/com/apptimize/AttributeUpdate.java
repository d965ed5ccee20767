/*
 * A map holding exactly one name and value, tied to the ExperimentController it was made for.
 */
package com.apptimize;

import java.util.HashMap;

/**
 * The one-attribute update map that ExperimentController.setAttribute applies.
 */
class AttributeUpdate extends HashMap<String, Object> {
    final ExperimentController controller;

    AttributeUpdate(ExperimentController controller, String name, Object value) {
        this.controller = controller;
        put(name, value);
    }
}
