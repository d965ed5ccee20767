/*
 * Counterpart of ForwardingVisitor: pops the visited node from every StateStack in its
 * TransformChain, in the same list order used for pushing, not reversed; TransformChain makes it
 * the second part of its leave visitor.
 */
package com.apptimize;

class ListDispatchVisitor extends AbstractVisitor {

    final TransformChain chain;

    private ListDispatchVisitor(TransformChain chain) {
        super();
        this.chain = chain;
    }

    @Override
    public void visit(Composite object) {
        int counter = StateStack.counter;
        for (StateStack<?, ?> stack : this.chain.visitors) {
            stack.pop(object);
            if (counter != 0) {
                break;
            }
        }
    }

    ListDispatchVisitor(TransformChain chain, ChainAccess access) {
        this(chain);
    }

}
