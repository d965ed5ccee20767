/*
 * Visitor that pushes each visited node onto every StateStack registered in its TransformChain, in
 * list order; TransformChain uses it as the first part of its enter visitor.
 */
package com.apptimize;

class ForwardingVisitor extends AbstractVisitor {

    final TransformChain chain;

    private ForwardingVisitor(TransformChain chain) {
        this.chain = chain;
    }

    @Override
    public void visit(Composite object) {
        int counter = StateStack.counter;
        for (StateStack<?, ?> stack : this.chain.visitors) {
            stack.push(object);
            if (counter != 0) {
                break;
            }
        }
    }

    /**
     * The ChainAccess argument is ignored.
     */
    ForwardingVisitor(TransformChain chain, ChainAccess access) {
        this(chain);
    }

}
