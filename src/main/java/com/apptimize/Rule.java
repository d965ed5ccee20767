package com.apptimize;

/**
 * The rule a keyed event is counted under on the server: the name of its event type.
 */
class Rule {
    final String name;

    Rule(String name) {
        this.name = name;
    }
}
