package com.apptimize;

import java.util.List;

/**
 * Collects the variants of a document as JSON sources of their targeting, for the dashboard.
 */
class EventCollector extends VariantListener {
    final ExperimentConfig config;
    final List<JsonSource> events;

    EventCollector(ExperimentConfig config, List<JsonSource> events) {
        this.config = config;
        this.events = events;
    }

    @Override
    public boolean visit(ConfigRecord record) {
        events.add(record);
        return true;
    }
}
