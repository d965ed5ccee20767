package com.apptimize;

import java.util.List;

/**
 * An immutable list of preprocessors as head and tail; the empty list is null.
 */
final class ExperimentWrapper<T> {
    private final T head;
    private final ExperimentWrapper<T> tail;

    private ExperimentWrapper(T head, ExperimentWrapper<T> tail) {
        this.head = head;
        this.tail = tail;
    }

    static <T> ExperimentWrapper<T> of(List<T> items) {
        ExperimentWrapper<T> wrapper = null;
        for (int i = items.size() - 1; i >= 0; i--) {
            wrapper = new ExperimentWrapper<>(items.get(i), wrapper);
        }
        return wrapper;
    }

    T getHead() {
        return head;
    }

    ExperimentWrapper<T> getTail() {
        return tail;
    }
}
