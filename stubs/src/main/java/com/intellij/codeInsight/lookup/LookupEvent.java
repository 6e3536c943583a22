/*
 * Stand-in for the host's LookupEvent: which lookup, which item, and whether the user closed it.
 */
package com.intellij.codeInsight.lookup;

import java.util.EventObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An event whose source is the lookup, carrying the chosen item and the completion character; the
 * stored character has no getter here, unlike the host's getCompletionChar.
 */
public class LookupEvent extends EventObject {
    private final Lookup lookup;
    private final LookupElement item;
    private final char completionChar;
    private final boolean canceledExplicitly;

    public LookupEvent(@NotNull Lookup lookup, @Nullable LookupElement item, char completionChar) {
        this(lookup, item, completionChar, false);
    }

    public LookupEvent(@NotNull Lookup lookup, boolean canceledExplicitly) {
        this(lookup, null, (char) 0, canceledExplicitly);
    }

    private LookupEvent(Lookup lookup, LookupElement item, char completionChar, boolean canceledExplicitly) {
        super(lookup);
        this.lookup = lookup;
        this.item = item;
        this.completionChar = completionChar;
        this.canceledExplicitly = canceledExplicitly;
    }

    public @NotNull Lookup getLookup() {
        return lookup;
    }

    public @Nullable LookupElement getItem() {
        return item;
    }

    public boolean isCanceledExplicitly() {
        return canceledExplicitly;
    }
}
