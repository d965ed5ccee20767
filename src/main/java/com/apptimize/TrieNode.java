package com.apptimize;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the trie of visual-change paths: its step, the actions of the paths that end here and the steps
 * below it, stamped with the generation (MatchSet.addEntries call) that last put a path through it.
 */
class TrieNode {
    private final Key key;
    private final List<ActionListener> actions = new ArrayList<ActionListener>();
    private final MatchSet children = MatchSet.create();
    private int generation;

    private TrieNode(Key key, int generation) {
        this.key = key;
        this.generation = generation;
    }

    /**
     * head is this node's own step; tail is the whole rest of the path, added from offset 0.
     */
    static TrieNode create(List<Key> tail, List<ActionListener> actions, Key head, int generation) {
        TrieNode node = new TrieNode(head, generation);
        node.addPath(tail, actions, 0, generation);
        return node;
    }

    /** Adds the rest of a path from offset; a new generation first drops the actions of older ones. */
    void addPath(List<Key> path, List<ActionListener> actions, int offset, int generation) {
        // This also runs for paths that only pass through. A node at generation 3 that a path
        // crosses at 4 loses its actions even if none end here, so every path ending here must be
        // added again in each generation.
        if (this.generation != generation) {
            this.actions.clear();
            this.generation = generation;
        }
        // Offset equal to the path's size means the path ends at this node; actions of several
        // paths of one generation accumulate.
        if (offset == path.size()) {
            this.actions.addAll(actions);
        } else {
            children.insertPath(path, actions, offset, generation);
        }
    }

    /** Whether the node is of the given generation or a later one; prunes its children likewise. */
    boolean retain(int minimumGeneration) {
        // False tells the caller to drop this node; its children are pruned only when it is kept.
        if (generation < minimumGeneration) {
            return false;
        }
        MatchSet.prune(children, minimumGeneration);
        return true;
    }

    static Integer getGeneration(TrieNode node) {
        return Integer.valueOf(node.generation);
    }

    static List<ActionListener> getActions(TrieNode node) {
        return node.actions;
    }

    static Key getKey(TrieNode node) {
        return node.key;
    }

    static MatchSet getChildren(TrieNode node) {
        return node.children;
    }
}
