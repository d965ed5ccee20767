/*
 * Wraps a visitor and drives a depth-first, pre-order walk. Each node first goes to the wrapped
 * visitor, and then its children are visited through this decorator. A false from any visit ends
 * the whole walk, because each parent returns it upward.
 */
package com.apptimize;

/**
 * Walks the document depth first with a visitor, stopping as soon as a visit returns false.
 */
class VisitorDecorator implements Visitor {
    private final Visitor visitor;

    VisitorDecorator(Visitor visitor) {
        this.visitor = visitor;
    }

    /**
     * When proceed is false, the children are skipped and false is passed up. A node with no
     * children returns true.
     */
    private boolean visitChildren(boolean proceed, Composite node) {
        if (!proceed) {
            return false;
        }
        for (Composite child : node.getChildren()) {
            // Passing this, not the wrapped visitor, keeps the walk going through the decorator.
            // With children A, B and C, where B's subtree returns false, C is never visited.
            if (!child.accept(this)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean visit(ExperimentConfig config) {
        return visitChildren(visitor.visit(config), config);
    }

    @Override
    public boolean visit(Payload payload) {
        return visitChildren(visitor.visit(payload), payload);
    }

    @Override
    public boolean visit(Filter filter) {
        return visitChildren(visitor.visit(filter), filter);
    }

    @Override
    public boolean visit(AppConfig config) {
        return visitChildren(visitor.visit(config), config);
    }

    @Override
    public boolean visit(ConfigRecord record) {
        return visitChildren(visitor.visit(record), record);
    }

    @Override
    public boolean visit(Action action) {
        return visitChildren(visitor.visit(action), action);
    }

    @Override
    public boolean visit(RecordItem item) {
        return visitChildren(visitor.visit(item), item);
    }

    @Override
    public boolean visit(Goal goal) {
        return visitChildren(visitor.visit(goal), goal);
    }

    @Override
    public boolean visit(Value value) {
        return visitChildren(visitor.visit(value), value);
    }
}
