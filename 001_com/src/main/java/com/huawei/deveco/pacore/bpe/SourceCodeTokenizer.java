/*
 * Splits text into alternating maximal runs of identifier characters and of all other characters,
 * with whitespace kept inside non-identifier runs, so "a = b1;" gives "a", " = ", "b1", ";".
 */
package com.huawei.deveco.pacore.bpe;

import java.util.ArrayList;
import java.util.List;

public class SourceCodeTokenizer {
    private SourceCodeTokenizer() {
    }

    public static List<String> tokenize(String data) {
        int lastIndex = 0;
        boolean isId = false;
        ArrayList<String> result = new ArrayList<>();
        char[] dataArray = data.toCharArray();
        for (int index = 0, length = dataArray.length; index < length; ++index) {
            // The flag is true while the current run is non-identifier, so a boundary is any
            // character whose membership equals the flag. The lastIndex check drops the empty run
            // at index 0.
            if (BpeTokenizer.ID_CHARS.contains(dataArray[index]) ^ !isId) {
                if (lastIndex < index) {
                    result.add(new String(dataArray, lastIndex, index - lastIndex));
                }
                lastIndex = index;
                isId = !isId;
            }
        }

        if (lastIndex < dataArray.length) {
            result.add(new String(dataArray, lastIndex, dataArray.length - lastIndex));
        }
        return result;
    }
}
