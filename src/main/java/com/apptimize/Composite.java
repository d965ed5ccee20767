package com.apptimize;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the metadata document that holds child nodes a visitor descends into.
 */
public interface Composite extends DocumentNode {
    List<Composite> getChildren();

    @Override
    default List<DocumentNode> getActionsView() {
        // Each call returns a new list, so callers may change it without touching the children.
        return new ArrayList<DocumentNode>(getChildren());
    }
}
