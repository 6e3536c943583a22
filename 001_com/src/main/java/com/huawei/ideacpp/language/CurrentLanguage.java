/*
 * Keeps per-thread parser state for the C++ language: the language name, a stack of nested flag
 * frames, a pending template-close offset, a marked curly offset, two boolean markers, and three
 * sets of offsets that record negative parse results. Every field is a ThreadLocal, so each
 * parsing thread sees only its own copy. setLanguage starts a new parse by resetting most of this
 * state, and the other methods read or update single pieces of it.
 */
package com.huawei.ideacpp.language;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;

/**
 * Stores the current language and thread-local parsing state.
 */
public class CurrentLanguage {
    private static ThreadLocal<String> currentLanguage = new ThreadLocal<>();

    // Flags of one parsing state; states nest via enterState and leaveState.
    private static class ParseFlags {
        boolean isTemplateParsing = false;
    }

    /**
     * Each thread starts with a stack holding one base frame, so peek finds a frame unless
     * leaveState has popped more frames than enterState pushed.
     */
    private static ThreadLocal<Deque<ParseFlags>>  currentFlags = ThreadLocal.withInitial(CurrentLanguage::freshParseFlags);
    private static Deque<ParseFlags> freshParseFlags()
    {
        Deque<ParseFlags> baseStack = new ArrayDeque<ParseFlags>();
        baseStack.push(new ParseFlags());
        return baseStack;
    }

    /**
     * The value -1 means no template close is pending.
     */
    private static ThreadLocal<Integer>            outstandingTemplateCloseAt   = ThreadLocal.withInitial(() -> -1);
    /**
     * This starts at 0, so isCurlyMarkedAt(0) is true before any call to markCurly.
     */
    private static ThreadLocal<Integer>            markedCurly                  = ThreadLocal.withInitial(() -> 0);
    private static ThreadLocal<Boolean>            baseMarker                   = ThreadLocal.withInitial(() -> false);
    private static ThreadLocal<Boolean>            commitToStructDeclaration    = ThreadLocal.withInitial(() -> false);
    private static ThreadLocal<HashSet<Integer>>   knownNotNestedName           = ThreadLocal.withInitial(HashSet::new);
    private static ThreadLocal<HashSet<Integer>>   knownNotBraceInitedObject    = ThreadLocal.withInitial(HashSet::new);
    private static ThreadLocal<HashSet<Integer>>   knownNotPointerTypeArg       = ThreadLocal.withInitial(HashSet::new);

    /**
     * Resets the flag stack to one base frame, clears the pending close and the marked curly, and
     * empties the three offset sets; the base and struct-declaration markers keep their values.
     */
    public static void setLanguage(String language) {
        currentLanguage.set(language);
        currentFlags.set(freshParseFlags());
        outstandingTemplateCloseAt.set(-1);
        markedCurly.set(0);
        knownNotNestedName.get().clear();
        knownNotBraceInitedObject.get().clear();
        knownNotPointerTypeArg.get().clear();
    }

    public static String getLanguage() {
        return currentLanguage.get();
    }

    public static void enterState()
    {
        // The new frame starts with template parsing off and does not inherit the outer frame's
        // flag; pair each call with leaveState.
        currentFlags.get().push(new ParseFlags());
    }
    public static void leaveState()
    {
        // ArrayDeque.pop throws NoSuchElementException on an empty stack, so leaveState calls must
        // not outnumber enterState calls plus the base frame.
        currentFlags.get().pop();
    }

    public static boolean isInTemplateParsing() {
        // Returns false when the stack is empty.
        return currentFlags.get().peek() == null ? false : currentFlags.get().peek().isTemplateParsing;
    }

    public static void setInTemplateParsing(boolean isParsed)
    {
        // Only the top frame changes; with an empty stack the call does nothing.
        ParseFlags currentFlat = currentFlags.get().peek();
        if (currentFlat != null)
            currentFlat.isTemplateParsing = isParsed;
    }

    public static void markCurly(int offset)
    {
        CurrentLanguage.markedCurly.set(offset);
    }

    public static boolean isCurlyMarkedAt(int offset)
    {
        return CurrentLanguage.markedCurly.get() == offset;
    }

    public static boolean getBaseMarkerState()
    {
        return baseMarker.get();
    }
    public static void setBaseMarkerState(boolean isState)
    {
        baseMarker.set(isState);
    }

    public static boolean getCommitToStructDeclarationState()
    {
        return commitToStructDeclaration.get();
    }
    public static void setCommitToStructDeclarationState(boolean isState)
    {
        commitToStructDeclaration.set(isState);
    }

    public static boolean isKnownNotNestedNameAt(int offset)
    {
        // Offsets stay recorded until setLanguage clears them, and adding the same offset twice
        // has no effect.
        return knownNotNestedName.get().contains(offset);
    }
    public static void memoizeKnownNotNestedNameAt(int offset)
    {
        knownNotNestedName.get().add(offset);
    }

    public static boolean isKnownNotBraceInitedObjectAt(int offset)
    {
        return knownNotBraceInitedObject.get().contains(offset);
    }
    public static void memoizeKnownNotBraceInitedObjectAt(int offset)
    {
        knownNotBraceInitedObject.get().add(offset);
    }

    public static boolean isKnownNotPointerTypeArgAt(int offset)
    {
        return knownNotPointerTypeArg.get().contains(offset);
    }
    public static void memoizeKnownNotPointerTypeArgAt(int offset)
    {
        knownNotPointerTypeArg.get().add(offset);
    }

    public static void markOutstandingTemplateClose(int offset)
    {
        outstandingTemplateCloseAt.set(offset);
    }

    public static boolean consumeOutstandingTemplateClose(int offset)
    {
        // Example: after markOutstandingTemplateClose(42), a call with 42 returns true and resets
        // the mark to -1, so a second call with 42 returns false; a call with 41 returns false and
        // leaves the mark in place.
        if (outstandingTemplateCloseAt.get() == offset)
        {
            outstandingTemplateCloseAt.set(-1);
            return true;
        }
        return false;
    }
}
