/*
 * Combines two visitors so that one traversal of the Composite tree feeds both. Every visit method
 * forwards the same node to each visitor and merges their answers with a non-short-circuit AND.
 */
package com.apptimize;

/**
 * Runs two visitors on every node, the enter visitor first, then the leave visitor.
 */
public class ChainedVisitor implements Visitor {
    /**
     * The fields are not final, so they can be swapped between traversals.
     */
    Visitor enterVisitor;
    Visitor leaveVisitor;

    public ChainedVisitor(Visitor enterVisitor, Visitor leaveVisitor) {
        this.enterVisitor = enterVisitor;
        this.leaveVisitor = leaveVisitor;
    }

    @Override
    public boolean visit(ExperimentConfig config) {
        // The single & makes the leave visitor run even when the enter visitor returns false. For
        // example, enter false and leave true still visits twice and returns false.
        return enterVisitor.visit(config) & leaveVisitor.visit(config);
    }

    @Override
    public boolean visit(Payload payload) {
        return enterVisitor.visit(payload) & leaveVisitor.visit(payload);
    }

    @Override
    public boolean visit(Filter filter) {
        return enterVisitor.visit(filter) & leaveVisitor.visit(filter);
    }

    @Override
    public boolean visit(AppConfig config) {
        return enterVisitor.visit(config) & leaveVisitor.visit(config);
    }

    @Override
    public boolean visit(ConfigRecord record) {
        return enterVisitor.visit(record) & leaveVisitor.visit(record);
    }

    @Override
    public boolean visit(Action action) {
        return enterVisitor.visit(action) & leaveVisitor.visit(action);
    }

    @Override
    public boolean visit(RecordItem item) {
        return enterVisitor.visit(item) & leaveVisitor.visit(item);
    }

    @Override
    public boolean visit(Goal goal) {
        return enterVisitor.visit(goal) & leaveVisitor.visit(goal);
    }

    @Override
    public boolean visit(Value value) {
        return enterVisitor.visit(value) & leaveVisitor.visit(value);
    }
}
