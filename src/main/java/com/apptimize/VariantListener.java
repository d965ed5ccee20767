/*
 * Visitor whose visits all return true, so a walk covers the whole document. Payload and action
 * visits go to onPayload and onAction, which subclasses override to handle those nodes.
 */
package com.apptimize;

/**
 * A visitor that goes on at every node; subclasses pick the nodes they handle.
 */
abstract class VariantListener implements Visitor {

    /**
     * Returning false here ends the walk when VisitorDecorator drives it.
     */
    public boolean onPayload(Payload payload) {
        return true;
    }

    public boolean onAction(Action action) {
        return true;
    }

    /**
     * The other node kinds are passed through so that their children are still reached.
     */
    @Override
    public boolean visit(ExperimentConfig config) {
        return true;
    }

    @Override
    public boolean visit(Payload payload) {
        return onPayload(payload);
    }

    @Override
    public boolean visit(Filter filter) {
        return true;
    }

    @Override
    public boolean visit(AppConfig config) {
        return true;
    }

    @Override
    public boolean visit(ConfigRecord record) {
        return true;
    }

    @Override
    public boolean visit(Action action) {
        return onAction(action);
    }

    @Override
    public boolean visit(RecordItem item) {
        return true;
    }

    @Override
    public boolean visit(Goal goal) {
        return true;
    }

    @Override
    public boolean visit(Value value) {
        return true;
    }
}
