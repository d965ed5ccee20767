package com.apptimize;

/**
 * Hands the config data of every group the user is in to the DiskCoder.
 */
class ConfigDataCollector extends AbstractVisitor {
    private final DiskCoder coder;
    BooleanEvaluator booleanEvaluator;

    ConfigDataCollector(DiskCoder coder) {
        this.coder = coder;
    }

    @Override
    public void visit(Composite node) {
        if (node instanceof AppConfig && booleanEvaluator.peek()) {
            coder.add(((AppConfig) node).getExtras());
        }
    }
}
