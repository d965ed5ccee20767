package com.apptimize;

import java.util.List;

/**
 * An immutable list of preprocessors as head and tail; the empty list is null.
 */
final class PreprocessorList<T> {
    private final T head;
    private final PreprocessorList<T> tail;

    private PreprocessorList(T head, PreprocessorList<T> tail) {
        this.head = head;
        this.tail = tail;
    }

    static <T> PreprocessorList<T> of(List<T> items) {
        PreprocessorList<T> list = null;
        // Built from the back, so the head is items.get(0). For example, [a, b] gives a, then b,
        // then null. An empty list gives null.
        for (int i = items.size() - 1; i >= 0; i--) {
            list = new PreprocessorList<>(items.get(i), list);
        }
        return list;
    }

    T getHead() {
        return head;
    }

    PreprocessorList<T> getTail() {
        return tail;
    }
}
