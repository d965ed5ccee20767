package com.apptimize;

import java.util.List;

/**
 * Collects the variants of a document as JSON sources of their targeting, for the dashboard.
 */
class VariantSourceCollector extends VariantListener {
    final ExperimentConfig config;
    final List<JsonSource> sources;

    VariantSourceCollector(ExperimentConfig config, List<JsonSource> sources) {
        this.config = config;
        this.sources = sources;
    }

    @Override
    public boolean visit(ConfigRecord record) {
        // Every record is added, with no filtering, in the order visited.
        sources.add(record);
        return true;
    }
}
