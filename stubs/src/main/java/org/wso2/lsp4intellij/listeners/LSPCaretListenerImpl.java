/*
 * Replacement for the LSP client library's LSPCaretListenerImpl (no registry serves the library): the caret listener
 * an editor's event manager is made with. Each move of the caret asks the manager for the code actions there.
 */
package org.wso2.lsp4intellij.listeners;

import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;

import org.wso2.lsp4intellij.editor.EditorEventManager;

public class LSPCaretListenerImpl implements CaretListener {
    private EditorEventManager manager;

    public void setManager(EditorEventManager manager) {
        this.manager = manager;
    }

    @Override
    public void caretPositionChanged(CaretEvent event) {
        if (manager != null && event.getEditor() == manager.editor) {
            manager.requestAndShowCodeActions();
        }
    }
}
