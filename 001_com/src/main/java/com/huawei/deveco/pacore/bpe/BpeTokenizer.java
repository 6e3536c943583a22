/*
 * Encodes source text by splitting it into identifier and non-identifier runs, encoding each run
 * with the loaded BPE table, and concatenating the codes. decode passes codes straight to the same
 * table.
 */
package com.huawei.deveco.pacore.bpe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class BpeTokenizer {
    /**
     * ASCII letters, digits and underscore; SourceCodeTokenizer uses this set to find run
     * boundaries.
     */
    public static final Set<Character> ID_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_"
            .chars().mapToObj(character -> (char) character).collect(Collectors.toSet());
    private BPEEnDe bpe = new BPEEnDe();

    public BpeTokenizer(BpeResourceBean bpeResourceBean) {
        bpe.load(bpeResourceBean);
    }

    public List<Integer> encode(String data) {
        List<String> words = SourceCodeTokenizer.tokenize(data);
        List<Integer> result = new ArrayList<>();
        for (String word : words) {
            result.addAll(this.bpe.encode(word));
        }
        return result;
    }

    public List<String> decode(List<Integer> codes) {
        return bpe.decode(codes);
    }
}
