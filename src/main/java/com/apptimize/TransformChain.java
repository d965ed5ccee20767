/*
 * Visitor that wraps a caller's visitor with StateStack bookkeeping. Its enter visitor pairs
 * ForwardingVisitor, which pushes onto every stack, with the caller's visitor. Its leave visitor
 * pairs ChildrenAcceptor, which sends this chain into each child, with ListDispatchVisitor, which
 * pops from every stack.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.List;

public class TransformChain extends ChainedVisitor {

    List<StateStack<?, ?>> visitors = new ArrayList<>();

    public TransformChain(Visitor visitor) {
        // The real visitors need this instance, so they are built after the super call.
        super(null, null);
        int counter = StateStack.counter;
        this.enterVisitor = new ChainedVisitor(new ForwardingVisitor(this, null), visitor);
        this.leaveVisitor = new ChainedVisitor(new ChildrenAcceptor(this), new ListDispatchVisitor(this, null));
        if (Flags.active) {
            counter++;
            StateStack.counter = counter;
        }
    }

    /**
     * Returns this so calls can be chained; the list is read on each visit, so stacks added later
     * are used too.
     */
    public TransformChain add(StateStack<?, ?> visitor) {
        this.visitors.add(visitor);
        return this;
    }

}
