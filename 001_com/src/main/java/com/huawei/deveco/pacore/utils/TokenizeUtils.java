/*
 * Splits code text into sub-word tokens for graph nodes, marking each with "<append>" when it
 * continues a word or "<ending>" when it closes one. The single instance must first be loaded with
 * init; until then tokenize returns an empty list. Each whitespace-separated chunk is cut into
 * alternating runs of word and non-word characters. Word runs are broken at numbers, lowercase
 * runs and capitalized words, and may also pass through the BpeTokenizer. Non-word runs are
 * matched greedily against three-, two- and one-character operators.
 */
package com.huawei.deveco.pacore.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.deveco.pacore.bpe.BpeResourceBean;
import com.huawei.deveco.pacore.bpe.BpeTokenizer;
import com.intellij.openapi.diagnostic.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum TokenizeUtils {
    INSTANCE;

    private static final Logger log = Logger.getInstance(TokenizeUtils.class);

    private static final Pattern IDENTIFIER_PATTERN = Pattern.compile("\\w+");
    private static final Pattern OPERATOR_PATTERN = Pattern.compile("\\W+");
    private static final Pattern LOWERCASE_PATTERN = Pattern.compile("[a-z]+");
    private static final Pattern UPPERCASE_PATTERN = Pattern.compile("[A-Z][a-z]*");
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\b0[bBxXoO]\\d+\\b|\\bNaN\\b|\\b\\d+\\b");

    /**
     * Structural labels that stay whole as a single token instead of being split.
     */
    private static final Set<String> KEYWORDS = Set.of("<While>", "<Do>", "<For>", "<ForAwait>", "<If>", "<ElseIf>",
            "<Else>", "<Switch>", "<Case>", "<Default>", "<Try>", "<Catch>", "<Finally>", "<Condition>", "<Then>",
            "<Body>", "<OutControl>", "<Hole>", "<With>");
    private static final Set<String> OPERATOR_TWO = Set.of("++", "--", "<=", ">=", "==", "!=", "<<", ">>", "&&", "||",
            "??", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "?.", "?:", "!.", "=>");
    private static final Set<String> OPERATOR_THREE = Set.of("===", "!==", ">>>", "<<=", ">>=", "&&=", "||=", "??=");

    private BpeTokenizer bpeTokenizer;

    /**
     * Volatile, so a successful init on one thread is visible to tokenize on another.
     */
    private volatile boolean isInit = false;

    /**
     * Reads the model file as UTF-8 JSON into a BpeResourceBean. On IOException it logs and sets
     * isInit false, so later tokenize calls return empty lists.
     */
    public boolean init(String modelPath) {
        Gson gson = new GsonBuilder().create();
        try (FileInputStream fileInputStream = new FileInputStream(modelPath);
             InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8)) {
            BpeResourceBean bpeResourceBean = gson.fromJson(inputStreamReader, BpeResourceBean.class);
            bpeTokenizer = new BpeTokenizer(bpeResourceBean);
            isInit = true;
        } catch (IOException e) {
            log.warn("api completion bpe init failed");
            isInit = false;
        }
        return isInit;
    }

    public List<String> tokenize(String string, boolean isUseBpe) {
        if (!isInit || string == null) {
            return new ArrayList<>();
        }
        string = string.strip();
        // The label check uses the whole stripped string, so " <If> " gives the single token
        // "<If><ending>".
        if (KEYWORDS.contains(string)) {
            return new ArrayList<>(List.of(string + "<ending>"));
        }

        // An all-blank input strips to "" and splits into one empty chunk, which adds no tokens.
        String[] strings = string.split("\\s+");
        List<String> list = new ArrayList<>();
        for (String aString : strings) {
            tokenize(aString, list, isUseBpe);
        }
        return list;
    }

    public List<String> tokenize(String string) {
        return tokenize(string, true);
    }

    /**
     * Alternates word and non-word runs. Since \w+ and \W+ together cover every character, each
     * step advances at least one; for example, "a+=b" yields "a", "+=", "b".
     */
    private void tokenize(String string, List<String> list, boolean isUseBpe) {
        Matcher identifierMatcher = IDENTIFIER_PATTERN.matcher(string);
        Matcher operatorMatcher = OPERATOR_PATTERN.matcher(string);

        int i = 0;
        int end;
        int length = string.length();
        while (i < length) {
            int start = i;
            if (identifierMatcher.region(start, length).lookingAt()) {
                end = identifierMatcher.end();
                splitIdentifier(string, start, end, list, isUseBpe);
            } else {
                operatorMatcher.region(start, length).lookingAt();
                end = operatorMatcher.end();
                splitOperator(string, start, end, list);
            }
            i = end;
        }
    }

    /**
     * Without BPE, "getUserName" becomes "get<append>", "User<append>", "Name<ending>". A
     * character that none of the three patterns match, such as "_", becomes its own one-character
     * piece.
     */
    private void splitIdentifier(String string, int start, int end, List<String> list, boolean isUseBpe) {
        Matcher numberMatcher = NUMBER_PATTERN.matcher(string);
        Matcher lowerMatcher = LOWERCASE_PATTERN.matcher(string);
        Matcher upperMatcher = UPPERCASE_PATTERN.matcher(string);
        for (int i = start; i < end;) {
            int j;
            numberMatcher.region(i, end);
            lowerMatcher.region(i, end);
            upperMatcher.region(i, end);
            if (numberMatcher.lookingAt()) {
                j = numberMatcher.end();
            } else if (lowerMatcher.lookingAt()) {
                j = lowerMatcher.end();
            } else if (upperMatcher.lookingAt()) {
                j = upperMatcher.end();
            } else {
                j = i + 1;
            }

            String token = string.substring(i, j);
            // With BPE, each piece may split further, and every resulting part is marked
            // "<append>" at first.
            List<String> decodeList = isUseBpe ? bpeTokenizer.decode(bpeTokenizer.encode(token)) : List.of(token);
            for (int k = 0; k < decodeList.size(); k++) {
                list.add(decodeList.get(k) + "<append>");
            }
            i = j;
        }
        // Only the last token of the whole word run is switched to "<ending>", so a word reads as
        // appended pieces closed by one ending.
        String last = list.get(list.size() - 1);
        last = last.replace("<append>", "<ending>");
        list.set(list.size() - 1, last);
    }

    /**
     * Longest match first: "!==(" yields "!==<ending>" then "(<ending>", not "!=" and "=".
     */
    private void splitOperator(String string, int start, int end, List<String> list) {
        int i = start;
        while (i < end) {
            if (isOperatorThree(string, i, end, list)) {
                i += 3;
                continue;
            }
            if (isOperatorTwo(string, i, end, list)) {
                i += 2;
                continue;
            }
            String operator = string.substring(i++, i);
            // A single quote and a backslash get named labels in place of the raw character.
            if ("'".equals(operator)) {
                list.add("<quotation><ending>");
            } else if ("\\".equals(operator)) {
                list.add("<backslash><ending>");
            } else {
                list.add(operator + "<ending>");
            }
        }
    }

    private boolean isOperatorThree(String string, int start, int end, List<String> list) {
        // This returns false without touching the list when fewer than three characters remain in
        // the run, so substring never reads past the run's end.
        if (start + 3 > end) {
            return false;
        }
        String operator = string.substring(start, start + 3);
        if (OPERATOR_THREE.contains(operator)) {
            list.add(operator + "<ending>");
            return true;
        }
        return false;
    }

    private boolean isOperatorTwo(String string, int start, int end, List<String> list) {
        // Same bound check as the three-character case, so a lone final character falls through to
        // the single-character branch.
        if (start + 2 > end) {
            return false;
        }
        String operator = string.substring(start, start + 2);
        if (OPERATOR_TWO.contains(operator)) {
            list.add(operator + "<ending>");
            return true;
        }
        return false;
    }
}
