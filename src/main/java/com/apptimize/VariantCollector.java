/*
 * Visitor that appends each visited variant to the list it was given and returns true for each
 * one.
 */
package com.apptimize;

import java.util.List;

class VariantCollector extends VariantListener {
    final ExperimentConfig experiment;
    final List variants;

    VariantCollector(ExperimentConfig experiment, List variants) {
        this.experiment = experiment;
        this.variants = variants;
    }

    @Override
    public boolean visit(ConfigRecord variant) {
        variants.add(variant);
        return true;
    }
}
