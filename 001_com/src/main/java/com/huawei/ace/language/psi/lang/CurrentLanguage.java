/*
 * Keeps per-thread parse state for the grammar's custom rules: the current language, a stack of
 * template-parsing flags and the offset of a pending template close. The values are ThreadLocal,
 * so they must be set on the thread that lexes and parses.
 */
package com.huawei.ace.language.psi.lang;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * CurrentLanguage
 */
public class CurrentLanguage {
    /**
     * parsing state
     */
    private static class ParseFlags {
        boolean isTemplateParsing = false;
    }

    private static ThreadLocal<String> currentLanguage = new ThreadLocal<>();

    /**
     * Each thread starts with one base frame, so reads and writes have a frame until leaveState is
     * called more often than enterState.
     */
    private static ThreadLocal<Deque<ParseFlags>> currentFlags = ThreadLocal.withInitial(CurrentLanguage::freshParseFlags);

    private static ThreadLocal<Integer> outstandingTemplateCloseAt = ThreadLocal.withInitial(()->-1);

    private static Deque<ParseFlags> freshParseFlags() {
        Deque<ParseFlags> baseStack = new ArrayDeque<>();
        baseStack.push(new ParseFlags());
        return baseStack;
    }

    public static void setLanguage(String language) {
        currentLanguage.set(language);
        outstandingTemplateCloseAt.set(-1);
    }

    public static String getLanguage() {
        return currentLanguage.get();
    }

    public static void markOutstandingTemplateClose(int offset) {
        outstandingTemplateCloseAt.set(offset);
    }

    /**
     * Resets the marker only on an exact match. For example, with the marker set at 42, a call at
     * 41 returns false and a call at 42 returns true.
     */
    public static boolean consumeOutstandingTemplateClose(int offset) {
        if (outstandingTemplateCloseAt.get() == offset) {
            outstandingTemplateCloseAt.set(-1);
            return true;
        }
        return false;
    }

    public static boolean isInTemplateParsing() {
        return currentFlags.get().peek() == null ? false : currentFlags.get().peek().isTemplateParsing;
    }

    public static void setInTemplateParsing(boolean isTemplateParsing) {
        if (currentFlags.get().peek() != null) {
            currentFlags.get().peek().isTemplateParsing = isTemplateParsing;
        }
    }

    public static void enterState() {
        currentFlags.get().push(new ParseFlags());
    }

    /**
     * Must pair with enterState. Popping the base frame leaves no frame, after which flag reads
     * give false and flag writes are ignored.
     */
    public static void leaveState() {
        currentFlags.get().pop();
    }
}
