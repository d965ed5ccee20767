package com.apptimize;

import java.util.List;

/**
 * A visitable node of the metadata document; its actions are its child nodes.
 */
public interface DocumentNode {
    boolean accept(Visitor visitor);

    /**
     * The node's actions: the child nodes a visitor walks next.
     */
    List<DocumentNode> getActionsView();
}
