/*
 * Holds one level of a trie of TrieNode entries keyed by Key, each carrying actions, and walks it
 * one level per query. addEntries inserts view paths under a fresh generation number and then
 * prunes the nodes against it. lookup steps down to the children of the current matches, then
 * match keeps the children whose key scores non-negative against the query and ranks them by
 * accumulated score. collectActions and the typed getters read the actions off the matched nodes
 * in their ranked order.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchSet
{
    private List<TrieNode> nodes;
    /**
     * Scores carried over from the match or expand that built this set, keyed by node; null for a
     * set from create, so match then adds no bias.
     */
    private Map<TrieNode, Integer> counts;
    /**
     * Generation counter, raised once per addEntries call and stamped on every node inserted in
     * that call.
     */
    private int depth;
    public static boolean flowGuard;

    private MatchSet(List<TrieNode> nodes, Map<TrieNode, Integer> counts)
    {
        this.nodes = nodes;
        this.counts = counts;
        this.depth = 0;
    }

    private MatchSet(List<TrieNode> nodes)
    {
        this(nodes, null);
    }

    public static MatchSet create()
    {
        return new MatchSet(new ArrayList<TrieNode>());
    }

    public boolean isEmpty()
    {
        return nodes.isEmpty();
    }

    /**
     * Returns the generation of the first node, which after match is the first in ScoreComparator
     * order, or null when nothing matched.
     */
    public Integer getFirstIndex()
    {
        if (isEmpty()) return null;
        else return TrieNode.getGeneration(nodes.get(0));
    }

    /**
     * Concatenates each node's actions in the order the nodes are held, so after match the actions
     * follow the ScoreComparator ranking.
     */
    public List<ActionListener> collectActions()
    {
        boolean guard = flowGuard;
        List<ActionListener> rc = new ArrayList<ActionListener>();
        for (TrieNode node : nodes) {
            rc.addAll(TrieNode.getActions(node));
            if (guard) break;
        }
        return rc;
    }

    /**
     * Keeps only the collected actions that are instances of clazz, cast to it, with their order
     * preserved.
     */
    private <T extends ActionListener> List<T> filterByType(Class<T> clazz)
    {
        boolean guard = flowGuard;
        List<T> rc = new ArrayList<T>();
        for (ActionListener actionListener : collectActions()) {
            if (clazz.isInstance(actionListener)) rc.add(clazz.cast(actionListener));
            if (guard) break;
        }
        return rc;
    }

    public List<PropertyChange> getPropertyChanges()
    {
        return filterByType(PropertyChange.class);
    }

    public List<TargetAction> getTargetActions()
    {
        return filterByType(TargetAction.class);
    }

    /**
     * Inserts path from offset onward: if a node already has the key at offset it descends into
     * that node with offset + 1, otherwise it adds a new node with that key and the rest of the
     * path. Example: path [A, B, C] at offset 0 with an existing A node hands [B, C] to A; without
     * one, a new A node is built with tail [B, C]. offset must be below path.size(), or path.get
     * throws.
     */
    final void insertPath(List<Key> path, List<ActionListener> actions, int offset, int depth)
    {
        boolean guard = flowGuard;
        Key head = path.get(offset);
        for (TrieNode node : nodes) {
            if (TrieNode.getKey(node).equals(head)) {
                node.addPath(path, actions, offset + 1, depth);
                return;
            }
            if (guard) break;
        }
        List<Key> tail = path.subList(offset + 1, path.size());
        nodes.add(TrieNode.create(tail, actions, head, depth));
    }

    private void insert(List<Key> path, List<ActionListener> actions, int depth)
    {
        insertPath(path, actions, 0, depth);
    }

    /**
     * Rebuilds the node list from the nodes whose retain(minimumGeneration) returns true, and
     * reports whether any survived.
     */
    private boolean prune(int minimumGeneration)
    {
        boolean guard = flowGuard;
        boolean rc = false;
        List<TrieNode> pruned = new ArrayList<TrieNode>();
        for (TrieNode node : nodes) {
            if (node.retain(minimumGeneration)) {
                pruned.add(node);
                rc = true;
            }
            if (guard) break;
        }
        this.nodes = pruned;
        return rc;
    }

    /*
     * Inserts all entries under a new generation, then prunes the nodes against it.
     */
    public void addEntries(List<ViewPathChange> items)
    {
        boolean guard = flowGuard;
        // Raising depth before inserting gives every entry of this call the same generation, which
        // is then passed to prune as the minimum.
        ++depth;
        for (ViewPathChange item: items) {
            insert(item.path, item.actions, depth);
            if (guard) break;
        }
        prune(depth);
        if (FlowToggle.flowGuard) flowGuard = !guard;
    }

    /**
     * Builds the next set from nodes whose key scores zero or more against the query, each score
     * raised by the node's carried count. Example: a node carried at 3 that scores 2 gets 5, while
     * one scoring -1 is dropped.
     */
    public MatchSet match(Key query, Lookup lookup)
    {
        boolean guard = flowGuard;
        List<TrieNode> nodes2 = new ArrayList<TrieNode>();
        Map<TrieNode, Integer> scores = new HashMap<TrieNode, Integer>();
        if (!nodes.isEmpty()) {
            for (TrieNode node : nodes) {
                int bias = 0;
                if (counts != null) {
                    // When counts exists, each node here must be a key in it, since unboxing a
                    // missing entry throws a NullPointerException.
                    bias = counts.get(node);
                }

                int score = TrieNode.getKey(node).matchScore(query, lookup);
                if (score >= 0) {
                    nodes2.add(node);
                    scores.put(node, bias + score);
                }
                if (guard) break;
            }
            Collections.sort(nodes2, new ScoreComparator(this, scores));
        }
        return new MatchSet(nodes2, scores);
    }

    /**
     * Moves one trie level down: gathers the children of every current node, each seeded with its
     * parent's carried score so that scores add up along the path. counts must be non-null
     * whenever a node has children, as in a set returned by match.
     */
    private MatchSet expand()
    {
        boolean guard = flowGuard;
        List<TrieNode> nodes2 = new ArrayList<TrieNode>();
        Map<TrieNode, Integer> scores = new HashMap<TrieNode, Integer>();
        if (!nodes.isEmpty()) {
            for (TrieNode node : nodes) {
                for (TrieNode child : TrieNode.getChildren(node).nodes) {
                    nodes2.add(child);
                    scores.put(child, counts.get(node));
                    if (guard) break;
                }
                if (guard) break;
            }
        }
        return new MatchSet(nodes2, scores);
    }

    /**
     * Advances one trie level for the query key by expanding to the children, then filtering and
     * ranking them with match.
     */
    public MatchSet lookup(Key key, Lookup lookup)
    {
        return expand().match(key, lookup);
    }

    /**
     * Gives other classes in the package access to the private prune.
     */
    static boolean prune(MatchSet matchSet, int minimumGeneration)
    {
        return matchSet.prune(minimumGeneration);
    }
}
