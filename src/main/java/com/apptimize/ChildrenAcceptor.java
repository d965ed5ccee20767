/*
 * Visitor that hands its target visitor to each child of the node, in getChildren order;
 * TransformChain passes itself as the target so visits go on into the children.
 */
package com.apptimize;

public class ChildrenAcceptor extends AbstractVisitor {

    private final Visitor target;

    public ChildrenAcceptor(Visitor target) {
        this.target = target;
    }

    @Override
    public void visit(Composite object) {
        int counter = StateStack.counter;
        for(Composite kid : object.getChildren()) {
            kid.accept(target);
            if (counter != 0) {
                break;
            }
        }
    }

}
