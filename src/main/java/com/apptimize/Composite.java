package com.apptimize;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the metadata document that holds child nodes a visitor descends into.
 */
public interface Composite extends Message2 {
    List<Composite> getChildren();

    @Override
    default List<Message2> getActionsView() {
        return new ArrayList<Message2>(getChildren());
    }
}
