/*
 * Replacement for the LSP client library's entry point (no registry serves the library): it keeps the language
 * server definitions (each for the extensions of its comma-separated ext, for all projects or for one), the
 * plug-ins' extension managers by extension, and a wrapper per project and definition, which it starts when an
 * editor on a supported file opens or when a project's connections are started.
 */
package org.wso2.lsp4intellij;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.LanguageServerDefinition;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;
import org.wso2.lsp4intellij.utils.FileUtils;

public class IntellijLanguageClient {
    private static final Logger LOG = Logger.getInstance(IntellijLanguageClient.class);

    /** Definitions with the project they are for (null: every project), in the order they were added. */
    private static final Map<LanguageServerDefinition, Project> DEFINITIONS = new LinkedHashMap<>();

    private static final Map<String, LSPExtensionManager> EXTENSION_MANAGERS = new LinkedHashMap<>();

    /** The wrappers of each project, by the project's URI. */
    private static final Map<String, Set<LanguageServerWrapper>> WRAPPERS = new LinkedHashMap<>();

    public static synchronized void addServerDefinition(@NotNull LanguageServerDefinition definition) {
        addServerDefinition(definition, null);
    }

    public static synchronized void addServerDefinition(@NotNull LanguageServerDefinition definition,
        @Nullable Project project) {
        DEFINITIONS.put(definition, project);
        LOG.info("language server definition added for " + definition.ext
            + (project == null ? "" : " in project " + project.getName()));
    }

    /** As addServerDefinition(definition, project); the flag of the library's form is taken and not used here. */
    public static synchronized void addServerDefinition(@NotNull LanguageServerDefinition definition,
        @Nullable Project project, boolean flag) {
        addServerDefinition(definition, project);
    }

    /** The wrappers of each project, by the project's URI (a copy). */
    public static synchronized Map<String, Set<LanguageServerWrapper>> getProjectToLanguageWrappers() {
        Map<String, Set<LanguageServerWrapper>> copy = new LinkedHashMap<>();
        WRAPPERS.forEach((uri, wrappers) -> copy.put(uri, new LinkedHashSet<>(wrappers)));
        return copy;
    }

    /** Stops the servers of the project, then starts them again. */
    public static void restart(@NotNull Project project) {
        projectClosing(project);
        initProjectConnections(project);
    }

    public static synchronized void addExtensionManager(@NotNull String ext, @NotNull LSPExtensionManager manager) {
        EXTENSION_MANAGERS.put(ext, manager);
    }

    /** The extension manager of the definition's first extension. */
    public static synchronized Optional<LSPExtensionManager> getExtensionManagerForDefinition(
        @NotNull LanguageServerDefinition definition) {
        return Optional.ofNullable(EXTENSION_MANAGERS.get(extensions(definition).get(0)));
    }

    /** The wrappers of the project with that URI; an empty set when it has none. */
    public static synchronized Set<LanguageServerWrapper> getAllServerWrappers(@Nullable String projectUri) {
        Set<LanguageServerWrapper> wrappers = WRAPPERS.get(projectUri);
        return wrappers == null ? Collections.emptySet() : new LinkedHashSet<>(wrappers);
    }

    /** Whether some definition takes the file's extension. */
    public static synchronized boolean isExtensionSupported(@Nullable VirtualFile file) {
        String extension = file == null ? null : file.getExtension();
        return extension != null
            && DEFINITIONS.keySet().stream().anyMatch(definition -> extensions(definition).contains(extension));
    }

    /** Connects an editor on a supported file to the server of its project, which starts if it has not. */
    public static void editorOpened(@NotNull Editor editor) {
        Project project = editor.getProject();
        VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
        if (project == null || file == null || file.getExtension() == null) {
            return;
        }
        LanguageServerWrapper wrapper = wrapperFor(project, file.getExtension());
        if (wrapper != null) {
            wrapper.connect(editor);
        }
    }

    /** Starts the servers of every definition for the project, without an editor. */
    public static void initProjectConnections(@NotNull Project project) {
        List<LanguageServerDefinition> definitions;
        synchronized (IntellijLanguageClient.class) {
            definitions = new ArrayList<>();
            DEFINITIONS.forEach((definition, owner) -> {
                if (owner == null || owner.equals(project)) {
                    definitions.add(definition);
                }
            });
        }
        for (LanguageServerDefinition definition : definitions) {
            wrapperFor(project, definition).start();
        }
    }

    /** Stops and forgets the wrappers of the project. */
    public static void projectClosing(@NotNull Project project) {
        Set<LanguageServerWrapper> wrappers;
        synchronized (IntellijLanguageClient.class) {
            wrappers = WRAPPERS.remove(FileUtils.projectToUri(project));
        }
        if (wrappers != null) {
            wrappers.forEach(LanguageServerWrapper::stop);
        }
    }

    @Nullable
    private static LanguageServerWrapper wrapperFor(Project project, String extension) {
        LanguageServerDefinition found = null;
        synchronized (IntellijLanguageClient.class) {
            for (Map.Entry<LanguageServerDefinition, Project> entry : DEFINITIONS.entrySet()) {
                if ((entry.getValue() == null || entry.getValue().equals(project))
                    && extensions(entry.getKey()).contains(extension)) {
                    found = entry.getKey();
                }
            }
        }
        return found == null ? null : wrapperFor(project, found);
    }

    private static synchronized LanguageServerWrapper wrapperFor(Project project, LanguageServerDefinition definition) {
        Set<LanguageServerWrapper> wrappers = WRAPPERS.computeIfAbsent(FileUtils.projectToUri(project),
            uri -> new LinkedHashSet<>());
        for (LanguageServerWrapper wrapper : wrappers) {
            if (wrapper.getServerDefinition().equals(definition)) {
                return wrapper;
            }
        }
        LanguageServerWrapper wrapper = new LanguageServerWrapper(definition, project,
            EXTENSION_MANAGERS.get(extensions(definition).get(0)));
        wrappers.add(wrapper);
        return wrapper;
    }

    private static List<String> extensions(LanguageServerDefinition definition) {
        return Arrays.asList(definition.ext.split(","));
    }
}
