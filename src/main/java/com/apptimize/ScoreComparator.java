/*
 * Sorts trie nodes by the score each has in the given map, highest score first.
 */
package com.apptimize;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the trie nodes a view matched, best score first.
 */
class ScoreComparator implements Comparator<TrieNode> {
    final MatchSet owner;
    private final Map<TrieNode, Integer> scores;

    ScoreComparator(MatchSet owner, Map<TrieNode, Integer> scores) {
        this.owner = owner;
        this.scores = scores;
    }

    @Override
    public int compare(TrieNode first, TrieNode second) {
        // The arguments are swapped to sort descending, so scores 5 and 3 put 5 first; every
        // compared node needs an entry in scores.
        return Integer.compare(scores.get(second), scores.get(first));
    }
}
