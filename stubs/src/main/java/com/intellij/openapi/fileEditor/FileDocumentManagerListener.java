/*
 * Stand-in for the IDE's FileDocumentManagerListener: told before a document is saved.
 */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.util.messages.Topic;

public interface FileDocumentManagerListener {
    Topic<FileDocumentManagerListener> TOPIC = new Topic<>("Document load, save and reload events", FileDocumentManagerListener.class);

    default void beforeDocumentSaving(Document document) {
    }
}
