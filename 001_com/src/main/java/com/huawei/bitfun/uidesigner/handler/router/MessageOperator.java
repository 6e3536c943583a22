package com.huawei.bitfun.uidesigner.handler.router;

import com.intellij.openapi.editor.Document;

import org.cef.callback.CefQueryCallback;

/**
 * message operator function interface.
 *
 */
@FunctionalInterface
public interface MessageOperator {
    /**
     * payload for operation.
     *
     * @param message    MessageType
     * @param callback   CefQueryCallback
     * @param currentDoc current document
     */
    void operation(MessageType message, CefQueryCallback callback, Document currentDoc);
}
