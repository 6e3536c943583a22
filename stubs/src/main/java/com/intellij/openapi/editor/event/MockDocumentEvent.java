/*
 * Stand-in for the host's MockDocumentEvent: a document event at an offset that changes nothing (subclasses tell
 * their own fragments).
 */
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

import org.jetbrains.annotations.NotNull;

public class MockDocumentEvent extends DocumentEvent {
    private final int offset;

    public MockDocumentEvent(@NotNull Document document, int offset) {
        super(document);
        this.offset = offset;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public int getOldLength() {
        return getOldFragment().length();
    }

    @Override
    public int getNewLength() {
        return getNewFragment().length();
    }

    @Override
    public @NotNull CharSequence getOldFragment() {
        return "";
    }

    @Override
    public @NotNull CharSequence getNewFragment() {
        return "";
    }

    @Override
    public long getOldTimeStamp() {
        return 0;
    }
}
