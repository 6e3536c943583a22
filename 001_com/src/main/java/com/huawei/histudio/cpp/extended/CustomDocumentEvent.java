/*
 * A document event at a given document and offset whose inserted text always reads as a single
 * space, built on the platform's MockDocumentEvent.
 */
package com.huawei.histudio.cpp.extended;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.MockDocumentEvent;

import org.jetbrains.annotations.NotNull;

/**
 * DocumentEvent自定义实现
 *
 */
public class CustomDocumentEvent extends MockDocumentEvent {

    private static final long serialVersionUID = -1450081596645481095L;

    /**
     * Constructor
     *
     * @param document the document
     * @param offset   document offset
     */
    public CustomDocumentEvent(@NotNull Document document, int offset) {
        super(document, offset);
    }

    @NotNull
    @Override
    public CharSequence getNewFragment() {
        // The fragment is one fixed character, whatever the offset.
        return " ";
    }
}
