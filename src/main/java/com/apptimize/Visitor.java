package com.apptimize;

/**
 * Visits the nodes of the metadata document; a visit returns true to go on.
 */
public interface Visitor {
    boolean visit(ExperimentConfig config);

    boolean visit(Payload payload);

    boolean visit(Filter filter);

    boolean visit(AppConfig config);

    boolean visit(ConfigRecord record);

    boolean visit(Action action);

    boolean visit(RecordItem item);

    boolean visit(Goal goal);

    boolean visit(Value value);
}
