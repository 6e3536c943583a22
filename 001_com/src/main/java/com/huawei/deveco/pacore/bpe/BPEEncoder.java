/*
 * Applies byte-pair merges to a list of token codes. The codes are linked as a doubly linked list
 * through nextIndex and prevIndex, where -1 marks the list ends and merged-away slots. A sorted
 * set serves as a priority queue of candidate pairs. encode seeds it with every adjacent pair
 * found in the table, then repeatedly merges the lowest-ranked pair and queues the new pairs that
 * pair forms with its neighbours.
 */
package com.huawei.deveco.pacore.bpe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class BPEEncoder {
    /**
     * Merge table whose value is both the merged token's code and its priority, with lower values
     * merging first.
     */
    private Map<Pair, Integer> pairs;
    private List<Integer> codes;
    private List<Integer> nextIndex;
    private List<Integer> prevIndex;
    private TreeSet<HeapTriTuple> heap;

    public BPEEncoder(Map<Pair, Integer> pairs) {
        this.pairs = pairs;
    }

    public List<Integer> encode(List<Integer> codes) {
        // The caller's list is edited in place, so it must support set.
        this.codes = codes;
        this.nextIndex = new ArrayList<>(codes.size() - 1);
        for (int i = 0; i < codes.size() - 1; ++i) {
            nextIndex.add(i + 1);
        }
        nextIndex.add(-1);
        this.prevIndex = new ArrayList<>(codes.size());
        for (int i = 0; i < codes.size(); ++i) {
            prevIndex.add(i - 1);
        }

        // Orders by rank, then by position, then by the pair's codes, so that ties merge leftmost
        // first.
        heap = new TreeSet<>((val1, val2) -> {
            if (val1.getInt1() - val2.getInt1() != 0) {
                return val1.getInt1() - val2.getInt1();
            } else if (val1.getInt2() - val2.getInt2() != 0) {
                return val1.getInt2() - val2.getInt2();
            } else if (val1.getPair3().getInteger1() - val2.getPair3().getInteger1() != 0) {
                return val1.getPair3().getInteger1() - val2.getPair3().getInteger1();
            } else {
                return val1.getPair3().getInteger2() - val2.getPair3().getInteger2();
            }
        });

        for (int i = 0; i < codes.size() - 1; ++i) {
            addPair(new Pair(codes.get(i), codes.get(i + 1)), i);
        }

        while (!heap.isEmpty()) {
            HeapTriTuple heapTriTuple = heap.pollFirst();
            this.merge(heapTriTuple.getInt2(), heapTriTuple.getPair3());
        }

        return this.codes.stream().filter(val -> val != -1).collect(Collectors.toList());
    }

    /**
     * Stale entries are skipped because a neighbouring merge may have changed this slot's code or
     * right neighbour. For example, on [a,b,c] with (b,c)=5 and (a,b)=10, (b,c) merges first,
     * giving [a,5,-1]. The queued (a,b) entry at 0 then no longer matches and is dropped.
     */
    private void merge(int p2, Pair pair) {
        int p3 = nextIndex.get(p2);
        if (p3 == -1 || pair.getInteger1() != codes.get(p2) || pair.getInteger2() != codes.get(p3)) {
            return;
        }
        codes.set(p2, pairs.get(pair));
        codes.set(p3, -1);
        int p1 = prevIndex.get(p2);
        int p4 = nextIndex.get(p3);

        if (p1 != -1) {
            addPair(new Pair(codes.get(p1), codes.get(p2)), p1);
        }

        // Links past p3 so that later lookups from p2 skip the merged-away slot.
        nextIndex.set(p2, p4);

        if (p4 != -1) {
            prevIndex.set(p4, p2);
            addPair(new Pair(codes.get(p2), codes.get(p4)), p2);
        }
    }

    private void addPair(Pair pair, int index) {
        if (!pairs.containsKey(pair)) {
            return;
        }
        heap.add(new HeapTriTuple(pairs.get(pair), index, pair));
    }
}
