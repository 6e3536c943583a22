/*
 * Holds completion settings mapped from raw values: an integer case-matching mode, an
 * alphabetical-sort switch and a recently-used switch. The no-argument constructor leaves both
 * enums null and the recently-used switch false.
 */
package com.huawei.ace.lsp.extensions;

/**
 * UpdateCompletionSettingParams
 */
public class UpdateCompletionSettingParams {

    private MatchCaseEnum matchCaseEnum;

    private SortSuggestionEnum sortSuggestion;

    private boolean enableRecentlyUsed;

    /**
     * UpdateCompletionSettingParams
     */
    public UpdateCompletionSettingParams() {}

    /**
     * UpdateCompletionSettingParams
     *
     * @param matchCase matchCase
     * @param enableAlphabet enableAlphabet
     * @param enableRecentlyUsed enableRecentlyUsed
     */
    public UpdateCompletionSettingParams(int matchCase, boolean enableAlphabet, boolean enableRecentlyUsed) {
        // 1 maps to ALL_LETTERS, 2 to NONE, and any other value, such as 0 or 3, to
        // FIRST_LETTER_ONLY.
        if (matchCase == 1) {
            this.matchCaseEnum = MatchCaseEnum.ALL_LETTERS;
        } else if (matchCase == 2) {
            this.matchCaseEnum = MatchCaseEnum.NONE;
        } else {
            this.matchCaseEnum = MatchCaseEnum.FIRST_LETTER_ONLY;
        }
        // When enableAlphabet is false, SHORTEST_DISTANCE_STRATEGY is used.
        this.sortSuggestion =
            enableAlphabet ? SortSuggestionEnum.ALPHABET : SortSuggestionEnum.SHORTEST_DISTANCE_STRATEGY;
        this.enableRecentlyUsed = enableRecentlyUsed;
    }

    public MatchCaseEnum getMatchCaseEnum() {
        return matchCaseEnum;
    }

    public SortSuggestionEnum getSortSuggestion() {
        return sortSuggestion;
    }

    public boolean isEnableRecentlyUsed() {
        return enableRecentlyUsed;
    }

    /**
     * MatchCaseEnum
     */
    public enum MatchCaseEnum {
        NONE, FIRST_LETTER_ONLY, ALL_LETTERS
    }

    /**
     * SortSuggestionEnum
     */
    public enum SortSuggestionEnum {
        ALPHABET, SHORTEST_DISTANCE_STRATEGY
    }
}
