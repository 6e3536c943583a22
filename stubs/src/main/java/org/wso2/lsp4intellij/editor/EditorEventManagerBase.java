/*
 * Replacement for the LSP client library's registry of editor event managers (no registry serves the library):
 * the event manager of each editor connected to a language server.
 */
package org.wso2.lsp4intellij.editor;

import com.intellij.openapi.editor.Editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.wso2.lsp4intellij.utils.FileUtils;

public final class EditorEventManagerBase {
    public static final Map<Editor, EditorEventManager> EDITOR_TO_MANAGER = new ConcurrentHashMap<>();

    private EditorEventManagerBase() {
    }

    public static EditorEventManager forEditor(Editor editor) {
        return editor == null ? null : EDITOR_TO_MANAGER.get(editor);
    }

    /** The manager of an editor open on the file of the URI, if any. */
    public static EditorEventManager forUri(String uri) {
        List<EditorEventManager> managers = managersForUri(uri);
        return managers.isEmpty() ? null : managers.get(0);
    }

    /** The managers of the editors open on the file of the URI. */
    public static List<EditorEventManager> managersForUri(String uri) {
        List<EditorEventManager> managers = new ArrayList<>();
        EDITOR_TO_MANAGER.forEach((editor, manager) -> {
            if (uri != null && uri.equals(FileUtils.editorToURIString(editor))) {
                managers.add(manager);
            }
        });
        return managers;
    }

    public static void register(EditorEventManager manager) {
        EDITOR_TO_MANAGER.put(manager.editor, manager);
    }

    public static void unregister(EditorEventManager manager) {
        EDITOR_TO_MANAGER.remove(manager.editor, manager);
    }
}
