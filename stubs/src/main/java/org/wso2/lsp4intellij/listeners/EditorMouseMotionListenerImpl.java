/*
 * Replacement for the LSP client library's editor mouse motion listener (no registry serves the library): the
 * listener an editor's event manager is made with; the host's editors here get no pointer events.
 */
package org.wso2.lsp4intellij.listeners;

import com.intellij.openapi.editor.event.EditorMouseMotionListener;

public class EditorMouseMotionListenerImpl implements EditorMouseMotionListener {
}
