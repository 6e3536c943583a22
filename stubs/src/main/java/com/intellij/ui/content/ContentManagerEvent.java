/*
 * Stand-in for the IDE's ContentManagerEvent: which tab of a content manager changed, at what index, and how.
 */
package com.intellij.ui.content;

import java.util.EventObject;

public class ContentManagerEvent extends EventObject {
    private final Content content;
    private final int index;
    private final ContentOperation operation;

    public ContentManagerEvent(Object source, Content content, int index, ContentOperation operation) {
        super(source);
        this.content = content;
        this.index = index;
        this.operation = operation;
    }

    public Content getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public ContentOperation getOperation() {
        return operation;
    }

    public enum ContentOperation {
        add, remove, undefined
    }
}
