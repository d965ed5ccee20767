/*
 * Adapts every typed visit overload of Visitor to one abstract visit(Composite) by casting the
 * node to Composite, so a subclass handles all node types in one method.
 */
package com.apptimize;

public abstract class AbstractVisitor implements Visitor {
    public static boolean enabled;

    /**
     * Subclasses put their per-node work here; each typed overload below lands in this method.
     */
    public abstract void visit(Composite object);

    @Override
    public boolean visit(ExperimentConfig config) {
        this.visit((Composite) config);
        // Each typed overload returns true whatever visit(Composite) did with the node.
        return true;
    }

    @Override
    public boolean visit(Payload payload) {
        this.visit((Composite) payload);
        return true;
    }

    @Override
    public boolean visit(Filter filter) {
        this.visit((Composite) filter);
        return true;
    }

    @Override
    public boolean visit(AppConfig config) {
        this.visit((Composite) config);
        return true;
    }

    @Override
    public boolean visit(ConfigRecord record) {
        this.visit((Composite) record);
        return true;
    }

    @Override
    public boolean visit(Action action) {
        this.visit((Composite) action);
        return true;
    }

    @Override
    public boolean visit(RecordItem item) {
        this.visit((Composite) item);
        return true;
    }

    @Override
    public boolean visit(Goal goal) {
        this.visit((Composite) goal);
        return true;
    }

    @Override
    public boolean visit(Value value) {
        this.visit((Composite) value);
        return true;
    }
}
