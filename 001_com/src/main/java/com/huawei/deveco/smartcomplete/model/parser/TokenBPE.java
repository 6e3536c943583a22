/*
 * Loads a byte-pair-encoding vocabulary from JSON and turns words into lists of token ids. init
 * reads the file with Gson, then builds two tables: an id-to-string list (single characters first,
 * then one merged string per merge rule, in rule order) and a map from an adjacent id pair to its
 * merged id. encode maps each character to its id, then repeatedly merges the queued adjacent pair
 * with the lowest merged id. It tracks neighbours with linked index lists over the code array,
 * where absorbed slots are marked -1 and dropped at the end. encode keeps its working state in
 * instance fields and the queue, so every call on one instance shares them, and init must run
 * before encode or getItos.
 */
package com.huawei.deveco.smartcomplete.model.parser;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.stream.Collectors;

public class TokenBPE {
    private List<String> int2String;
    private Map<Pair, Integer> pairs;
    private BpeObject bpeObject;
    /**
     * Volatile and written last in init, so a thread that reads true also sees the tables built
     * before it.
     */
    private volatile boolean isInited = false;

    public void init(String bpeJsonPath) throws IOException {
        initBpeObject(bpeJsonPath);
        initItosAndPairs();
        isInited = true;
    }

    public List<String> getItos() {
        validateState();
        return int2String;
    }

    /**
     * Example with rules (a,b)->10 and (10,c)->11 on "abc": codes [a,b,c], and only (a,b) is
     * queued at 0. Merging gives [10,-1,c] and queues (10,c) at 0, and merging again gives
     * [11,-1,-1], so the result is [11].
     */
    public List<Integer> encode(String word) {
        validateState();
        generateEncodeList(word);
        for (int i = 0; i < codes.size() - 1; i++) {
            addPair(new Pair(codes.get(i), codes.get(i + 1)), i);
        }

        // Merged ids grow in rule order, so the lowest id polled first is the earliest-learned
        // rule; the loop drains the shared queue before returning.
        while (!queue.isEmpty()) {
            merge(queue.poll());
        }

        // Slots holding -1 were absorbed into their left neighbour.
        return codes.stream().filter(code -> code != -1).collect(Collectors.toList());
    }

    private List<Integer> codes;
    private List<Integer> nextIndexList;
    private List<Integer> prevIndexList;

    /**
     * Characters missing from char_stoi are dropped without error. For three codes this gives prev
     * [-1,0,1] and next [1,2,-1].
     */
    private void generateEncodeList(String word) {
        codes = new ArrayList<>(word.length());
        for (char wordChar : word.toCharArray()) {
            Integer code = bpeObject.getString2Int().get(wordChar);
            if (code != null) {
                codes.add(code);
            }
        }

        nextIndexList = new ArrayList<>(codes.size());
        prevIndexList = new ArrayList<>(codes.size());
        for (int i = 0; i < codes.size() - 1; i++) {
            prevIndexList.add(i - 1);
            nextIndexList.add(i + 1);
        }

        // The last slot has no successor; for one code both lists hold just -1.
        nextIndexList.add(-1);
        prevIndexList.add(codes.size() - 2);
    }

    /**
     * Ordered by merged id only, so the order among equal ids is not defined.
     */
    private final PriorityQueue<PairQueueItem> queue =
        new PriorityQueue<>(Comparator.comparingInt(PairQueueItem::getCode));

    /**
     * Queued items can be stale after earlier merges: the left slot may be absorbed, its code
     * replaced, or its neighbour changed. The three checks drop such items instead of merging
     * wrong codes.
     */
    private void merge(PairQueueItem item) {
        int index = item.getIndex();
        Pair pair = item.getPair();

        int nextIndex = nextIndexList.get(index);
        if (nextIndex == -1) {
            return;
        }

        if (pair.getFirst() != codes.get(index)) {
            return;
        }

        if (pair.getSecond() != codes.get(nextIndex)) {
            return;
        }

        // The left slot takes the merged id and the right slot is retired; its own next link is
        // read before the link over it is rewritten.
        codes.set(index, pairs.get(pair));
        codes.set(nextIndex, -1);
        nextIndex = nextIndexList.get(nextIndex);

        // The new left neighbour pair is offered at the neighbour's index, since items always
        // point at their left slot.
        int prevIndex = prevIndexList.get(index);
        if (prevIndex != -1) {
            addPair(new Pair(codes.get(prevIndex), codes.get(index)), prevIndex);
        }

        nextIndexList.set(index, nextIndex);
        if (nextIndex != -1) {
            prevIndexList.set(nextIndex, index);
            addPair(new Pair(codes.get(index), codes.get(nextIndex)), index);
        }
    }

    /**
     * Only pairs that are merge rules are queued, with their merged id as priority.
     */
    private void addPair(Pair pair, int idx) {
        Integer pairValue = pairs.get(pair);
        if (pairValue == null) {
            return;
        }

        queue.offer(new PairQueueItem(pairValue, idx, pair));
    }

    private void initBpeObject(String bpeJsonPath) throws IOException {
        // Files.readString decodes the whole file as UTF-8.
        String bpeJson = Files.readString(Paths.get(bpeJsonPath));
        bpeObject = new Gson().fromJson(bpeJson, BpeObject.class);
    }

    /**
     * Each rule's id is its position in int2String, so a rule may refer to ids made by earlier
     * rules; with 3 characters, rule [0,1] gets id 3 and string of id 0 plus id 1.
     */
    @SuppressWarnings("unchecked")
    private void initItosAndPairs() {
        List<Character> charItos = bpeObject.getInt2String();
        // Gson reads numbers in an untyped JSON list as Double, hence intValue. Entries that are
        // not lists are skipped.
        List<Object> bpe = bpeObject.getBpe();
        int2String = new ArrayList<>(charItos.size() + bpe.size());
        charItos.forEach(charIto -> int2String.add(String.valueOf(charIto)));

        pairs = new HashMap<>();
        for (int i = 0; i < bpe.size(); i++) {
            Object item = bpe.get(i);
            if (item instanceof List) {
                List<Double> doubleList = (List<Double>)item;
                int first = doubleList.get(0).intValue();
                int second = doubleList.get(1).intValue();
                int2String.add(int2String.get(first) + int2String.get(second));
                pairs.put(new Pair(first, second), int2String.size() - 1);
            }
        }
        // Wrapped so callers of getItos cannot change the table.
        int2String = Collections.unmodifiableList(int2String);
    }

    private void validateState() {
        if (!isInited) {
            throw new IllegalStateException("BPE has not been initialized.");
        }
    }

    @Setter
    @Getter
    private static class BpeObject {
        @SerializedName("char_itos")
        private List<Character> int2String;
        @SerializedName("char_stoi")
        private Map<Character, Integer> string2Int;
        @SerializedName("bpe")
        private List<Object> bpe;
    }

    /**
     * Generated equals and hashCode let a freshly built Pair find its entry in the pairs map.
     */
    @AllArgsConstructor(access = AccessLevel.PRIVATE)
    @Setter
    @Getter
    @EqualsAndHashCode
    private static class Pair {
        private int first;
        private int second;
    }

    @AllArgsConstructor(access = AccessLevel.PRIVATE)
    @Setter
    @Getter
    private static class PairQueueItem {
        /**
         * Merged id, used as the queue priority; index is the left slot of the pair.
         */
        private int code;
        private int index;
        private Pair pair;
    }
}
