package com.huawei.deveco.pacore.bpe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Byte-pair encoding of a word and its decoding. The vocabulary is the resource's characters, then
 * one code for each rule of its "bpe" list: a pair [first, second] merges two codes into the new
 * one, a single code stands again for that code.
 */
public class BPEEnDe {
    private final List<String> int2String = new ArrayList<>();

    private final Map<String, Integer> char2Int = new HashMap<>();

    private final Map<Pair, Integer> pairs = new HashMap<>();

    /**
     * Loads the vocabulary and the merge rules.
     *
     * @param bpeResourceBean resource
     */
    public void load(BpeResourceBean bpeResourceBean) {
        int2String.clear();
        char2Int.clear();
        pairs.clear();
        for (String character : bpeResourceBean.getCharInt2String()) {
            char2Int.putIfAbsent(character, int2String.size());
            int2String.add(character);
        }
        for (int[] rule : bpeResourceBean.getPreparedBpe()) {
            if (rule.length == 2) {
                pairs.put(new Pair(rule[0], rule[1]), int2String.size());
                int2String.add(int2String.get(rule[0]) + int2String.get(rule[1]));
            } else {
                int2String.add(int2String.get(rule[0]));
            }
        }
    }

    /**
     * Encodes a word: its characters, merged by the rules in their order. Characters outside the
     * vocabulary are left out.
     *
     * @param word word
     * @return codes
     */
    public List<Integer> encode(String word) {
        List<Integer> codes = new ArrayList<>();
        word.codePoints().forEach(codePoint -> {
            Integer code = char2Int.get(new String(Character.toChars(codePoint)));
            if (code != null) {
                codes.add(code);
            }
        });
        return codes.isEmpty() ? codes : new BPEEncoder(pairs).encode(codes);
    }

    /**
     * Decodes codes into their strings.
     *
     * @param codes codes
     * @return the string of each code
     */
    public List<String> decode(List<Integer> codes) {
        List<String> strings = new ArrayList<>(codes.size());
        for (Integer code : codes) {
            strings.add(int2String.get(code));
        }
        return strings;
    }
}
