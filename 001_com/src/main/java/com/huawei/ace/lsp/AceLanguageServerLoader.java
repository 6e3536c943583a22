/*
 * Registers ArkUI language server definitions with the lsp4intellij client and connects open
 * editors to them. addServerDefinitionForClient has to run first, so the client knows the
 * definition and has an extension manager for each of its file extensions.
 * callEditorOpenedForAllPotentialEditors then reports every open supported editor to the client,
 * or opens the project connections directly when none qualifies. getLanguageIdMap is a standalone
 * table from file extension to language ID.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.lsp.extensions.AceLspExtensionManagerImpl;
import com.huawei.ace.utils.FileExtensions;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;

/**
 * Helper class to statically load ArkUI Language Server
 */
public class AceLanguageServerLoader {
    private static final Logger LOGGER = Logger.getInstance(
            LogThreshold.getTag(AceLanguageServerLoader.class));

    public AceLanguageServerLoader() {
    }

    /**
     * Helper method to load language server definitions into the LanguageClient
     *
     * @param serverDefinition Definition of language server
     * @param project          project
     */
    public static synchronized void addServerDefinitionForClient(
            @NotNull LanguageServerDefinition serverDefinition, @NotNull Project project) {
        // The method is synchronized, so concurrent registrations cannot interleave between adding
        // the definition and attaching its extension managers.
        IntellijLanguageClient.addServerDefinition(serverDefinition, project);
        Optional<LSPExtensionManager> extensionManagerForDefinition = IntellijLanguageClient.getExtensionManagerForDefinition(serverDefinition);
        // An extension manager already tied to the definition is reused; otherwise one new
        // AceLspExtensionManagerImpl serves all of its extensions.
        LSPExtensionManager manager = extensionManagerForDefinition.orElse(new AceLspExtensionManagerImpl());
        // The ext field is split on commas without trimming. So js,ets registers the manager under
        // js and ets, while js, ets would register the second name with a leading space.
        String[] allExtension = serverDefinition.ext.split(",");
        for (String extension : allExtension) {
            IntellijLanguageClient.addExtensionManager(extension, manager);
        }
    }

    /**
     * 获取文件拓展名与languageID映射关系表
     *
     * @return 映射关系表
     */
    public static Map<String, String> getLanguageIdMap() {
        // A new mutable map is built on every call. Keys are extensions without the leading dot,
        // for example ets maps to deveco.apptool.ets.
        Map<String, String> languageIds = new HashMap<>();
        languageIds.put("js", "deveco.apptool.js");
        languageIds.put("hml", "deveco.apptool.hml");
        languageIds.put("css", "deveco.apptool.css");
        languageIds.put("ets", "deveco.apptool.ets");
        languageIds.put("ts", "deveco.apptool.ts");
        languageIds.put("json", "deveco.apptool.json");
        return languageIds;
    }

    /**
     * Notifies the language client of every open editor whose extension is in
     * {@link FileExtensions#ALL_EXTENSIONS}; starts the server if there is none.
     *
     * @param project project
     */
    public static void callEditorOpenedForAllPotentialEditors(@NotNull Project project) {
        // Editors are collected inside a read action and then reported outside it.
        List<Editor> allOpenEditors = getAllOpenEditors(project);
        boolean hasFileSupported = false;
        for (Editor editor : allOpenEditors) {
            VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
            String extensionFromEditor = file != null ? file.getExtension() : null;
            // An editor counts only if its document has a backing file, its extension is in
            // FileExtensions.ALL_EXTENSIONS, and AceLspExtensionManagerImpl does not flag it as an
            // invalid JSON file.
            if (extensionFromEditor != null
                    && FileExtensions.ALL_EXTENSIONS.contains(extensionFromEditor) &&
                    !AceLspExtensionManagerImpl.isInvalidJsonVirtualFile(file)) {
                IntellijLanguageClient.editorOpened(editor);
                hasFileSupported = true;
            }
        }

        // If no editor qualified, the project connections are still initialised, so the server
        // starts even with no supported file open.
        if (!hasFileSupported) {
            startServerWhenNoEditorIsLaunched(project);
        }
    }

    /**
     * start server when no editor is launched.
     *
     * @param project project
     */
    private static void startServerWhenNoEditorIsLaunched(@NotNull Project project) {
        IntellijLanguageClient.initProjectConnections(project);
    }

    private static List<Editor> getAllOpenEditors(Project project) {
        Computable<List<Editor>> computation = () -> getAllEditors(project);
        return ApplicationManager.getApplication().runReadAction(computation);
    }

    private static List<Editor> getAllEditors(Project project) {
        List<Editor> openEditors = new ArrayList<>();
        for (FileEditor fEditor : FileEditorManager.getInstance(project).getAllEditors()) {
            // Only text editors provide an Editor; other file editors and disposed editors are
            // skipped.
            if (fEditor instanceof TextEditor) {
                Editor editor = ((TextEditor) fEditor).getEditor();
                if (!editor.isDisposed()) {
                    openEditors.add(editor);
                }
            }
        }
        return openEditors;
    }
}
