package com.apptimize;

/**
 * Hands the config data of every group the user is in to the ConfigDataMerger.
 */
class ConfigDataCollector extends AbstractVisitor {
    private final ConfigDataMerger coder;
    BooleanEvaluator booleanEvaluator;

    ConfigDataCollector(ConfigDataMerger coder) {
        this.coder = coder;
    }

    @Override
    public void visit(Composite node) {
        // booleanEvaluator must be set before the first AppConfig is visited; other nodes never
        // read it.
        if (node instanceof AppConfig && booleanEvaluator.peek()) {
            coder.add(((AppConfig) node).getExtras());
        }
    }
}
