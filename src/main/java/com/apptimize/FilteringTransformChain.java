/*
 * TransformChain whose Filter and RecordItem overloads just return true, replacing the inherited
 * handling and doing nothing with those nodes.
 */
package com.apptimize;

final class FilteringTransformChain extends TransformChain {

    FilteringTransformChain(Visitor visitor) {
        super(visitor);
    }

    @Override
    public boolean visit(Filter item) { return true; }

    @Override
    public boolean visit(RecordItem item) { return true; }
}
