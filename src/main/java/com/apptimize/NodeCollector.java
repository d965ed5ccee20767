package com.apptimize;

import java.util.List;

/**
 * Collects the visual change references (RecordItem refs) of a document.
 */
class NodeCollector extends VariantListener {
    final ExperimentConfig config;
    final List<VisualChange> nodes;

    NodeCollector(ExperimentConfig config, List<VisualChange> nodes) {
        this.config = config;
        this.nodes = nodes;
    }

    @Override
    public boolean visit(RecordItem item) {
        // Appends to the caller's list, duplicates included.
        nodes.add(item.getRef());
        return true;
    }
}
