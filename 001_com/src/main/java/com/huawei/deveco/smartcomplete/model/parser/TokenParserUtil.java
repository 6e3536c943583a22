/*
 * Text helpers for the completion pipeline. Before prediction, removeEmptyLine and removeSpace
 * normalise the text before the cursor, and getEnc splits it into alternating word and non-word
 * runs, BPE-encoding all but the last run. After prediction, removeNewLine and removeReduplicate
 * trim and deduplicate the candidates.
 */
package com.huawei.deveco.smartcomplete.model.parser;

import com.huawei.deveco.smartcomplete.TokenConstants;
import com.huawei.deveco.smartcomplete.model.bean.EncResult;
import com.huawei.deveco.smartcomplete.model.bean.PredictionItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class TokenParserUtil {
    /**
     * Matches one non-whitespace character followed by one or more plain spaces; tabs are not
     * matched.
     */
    private static final Pattern PATTERN = Pattern.compile("(?:\\S +)");

    private TokenParserUtil() {}

    public static String removeSpace(String content) {
        Matcher matcher = PATTERN.matcher(content);
        if (!matcher.find()) {
            return content;
        }

        // Each match keeps its character plus one space, so "a   =  b" becomes "a = b". Spaces
        // after a line break are never preceded by a non-space, so indentation stays.
        return matcher.replaceAll(matchResult -> matchResult.group(0).strip() + " ");
    }

    public static String removeEmptyLine(String content) {
        StringBuilder builder = new StringBuilder();
        // Whitespace-only lines are dropped and the kept lines are joined with single newlines
        // with no trailing one, so "a\n\n  \nb\n" becomes "a\nb".
        String[] lines = content.split("\n");
        boolean hasContent = false;
        for (String line : lines) {
            if (line.strip().length() != 0) {
                if (hasContent) {
                    builder.append('\n').append(line);
                } else {
                    builder.append(line);
                    hasContent = true;
                }
            }
        }

        return builder.toString();
    }

    /**
     * Changes items in place through the setter; texts without a newline are unchanged.
     */
    public static void removeNewLine(Iterator<PredictionItem> iterator) {
        while (iterator.hasNext()) {
            PredictionItem item = iterator.next();
            String text = item.getText();
            int index = text.indexOf('\n');
            if (index != -1) {
                item.setText(text.substring(0, index));
            }
        }
    }

    public static List<PredictionItem> removeReduplicate(Collection<PredictionItem> predictions) {
        // distinct relies on PredictionItem.equals and keeps the first of each equal group in
        // order.
        return predictions.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Example "foo.bar": runs foo, . and bar, the prompt holds the ids of foo and ".", and bar is
     * returned as the rest. Empty text yields one empty run, so both prompt and rest are empty.
     */
    public static EncResult getEnc(String beforeText, TokenBPE tokenBPE) {
        List<String> words = tokenize(beforeText);

        if (words.isEmpty()) {
            return new EncResult("", new ArrayList<>());
        }

        int endIndex = words.size() - 1;
        List<Integer> prompt = new ArrayList<>(endIndex);
        for (int i = 0; i < endIndex; i++) {
            prompt.addAll(tokenBPE.encode(words.get(i)));
        }
        return new EncResult(words.get(endIndex), prompt);
    }

    // Splits the text into alternating runs of word and non-word characters.
    private static List<String> tokenize(String codeContext) {
        // Each character is tested alone against the pattern, and a change from word to non-word
        // or back closes the current run. Starting with isWord true means text that opens with a
        // non-word character toggles at index 0, where the lastIndex check skips the empty run.
        int lastIndex = 0;
        boolean isWord = true;
        List<String> result = new ArrayList<>();
        for (int i = 0; i < codeContext.length(); i++) {
            if (TokenConstants.WORD_NUM_UNDERLINE_PATTERN.matcher(String.valueOf(codeContext.charAt(i))).find()
                ? !isWord
                : isWord) {
                if (lastIndex < i) {
                    result.add(codeContext.substring(lastIndex, i));
                }
                lastIndex = i;
                isWord = !isWord;
            }
        }

        // The final run is always added, even when empty.
        result.add(codeContext.substring(lastIndex));
        return result;
    }
}
