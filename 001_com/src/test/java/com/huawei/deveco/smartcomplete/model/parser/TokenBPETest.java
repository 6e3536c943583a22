package com.huawei.deveco.smartcomplete.model.parser;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The token model's byte-pair encoder: a merged pair gets the code of its merged string, so later rules that name that
 * code apply to it, and the codes are the vocabulary's.
 */
public class TokenBPETest {
    @Test
    public void mergedCodesAreTheVocabularysCodesOfTheMergedStrings() throws Exception {
        Path json = Files.createTempFile("bpe", ".json");
        Files.writeString(json, "{\"char_itos\": [\"a\", \"b\", \"c\"], \"char_stoi\": {\"a\": 0, \"b\": 1, \"c\": 2},"
            + " \"bpe\": [[0, 1], [3, 2]]}");
        TokenBPE bpe = new TokenBPE();
        bpe.init(json.toString());
        List<Integer> codes = bpe.encode("abcab");
        assertEquals(List.of(4, 3), codes);
        assertEquals(List.of("abc", "ab"), codes.stream().map(bpe.getItos()::get).collect(Collectors.toList()));
    }
}
