package com.huawei.ace.ohos.lsp.imp;

import com.google.gson.JsonObject;
import com.huawei.ace.lsp.AceLanguageServerLoader;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.imp.LspModuleConfiguration;
import com.huawei.ace.lsp.imp.ProjectComponents;
import com.huawei.ace.ohos.lsp.param.LspInitParam;
import com.huawei.ace.utils.LanguageServerUtil;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Send update request to ace lsp
 */
public class ServerParamUpdater {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(ServerParamUpdater.class));

    /**
     * Not instantiable; all entry points are static.
     */
    private ServerParamUpdater() {
    }

    /**
     * Sending change server param message to ace lsp when moduleModel, deviceTye, sysCap change
     * Reset client's capabilities and deviceType, sysCapCollector, etc
     *
     * @param projectModel the opened project
     */
    public static void changeServerParam(@NotNull ProjectModel projectModel) {
        // The startup activity runs first, so the components built from the model below are sent
        // after the init params have been reset.
        Project project = projectModel.getProject();

        // Reset ace lsp init param, such as deviceType, sysCap, etc, and send to server
        OhosAceLanguageServerStartup.runActivity(project);
        ProjectComponents projectComponents = LspInitParam.getOhosProjectComponents(projectModel);

        // Send did update config message to server
        LspModuleConfiguration.sendConfigurationChangeRequest(project, projectComponents);

        // Process default open editor
        processDefaultOpenedEditor(project);
    }

    /**
     * Sending change server param message to ace lsp
     * Update ace language server request manager configuration
     *
     * @param projectModel the opened project
     * @param projectComponents the changed project components
     */
    public static void changeServerParamIncrementally(@NotNull ProjectModel projectModel,
        ProjectComponents projectComponents) {
        Project project = projectModel.getProject();
        // The incremental path also reruns the startup activity before sending the partial
        // configuration.
        OhosAceLanguageServerStartup.runActivity(project);
        // Null when no usable wrapper exposes an AceRequestManager. Then only a warning is logged,
        // but editor processing and the reopen below still run.
        AceRequestManager aceRequestManager = getAceRequestManager(project);
        JsonObject msg = LspModuleConfiguration.tranProMsgToJson(projectComponents);
        DidChangeConfigurationParams didChangeConfigurationParams = new DidChangeConfigurationParams(msg);
        if (aceRequestManager != null) {
            aceRequestManager.onDidChangeConfigurationIncrementally(didChangeConfigurationParams);
            LOG.info(String.format(Locale.ROOT,
                "Ace lsp config update, module size is %d, clientType is %s, projectType is %s",
                projectComponents.getModuleSize(), projectComponents.getClientType(),
                projectComponents.getProjectType()));
            // The full component dump is logged only at debug level; the info line carries counts
            // and types only.
            LOG.debug(String.format(Locale.ROOT, "%n%s", projectComponents));
        } else {
            LOG.warn("Cannot get AceRequestManager");
        }

        // Process default open editor, send open file if user has opened it
        processDefaultOpenedEditor(project);

        // Send reopen document message
        sendDocumentReopenMessage(project);
    }

    /**
     * Returns the request manager of the first usable wrapper whose manager is an
     * AceRequestManager, or null if there is none. When several qualify, the set's iteration order
     * decides which one is used.
     */
    private static AceRequestManager getAceRequestManager(Project project) {
        // Get prefer language server wrapper of project
        Set<LanguageServerWrapper> allServerWrappers =
            IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project));
        Optional<RequestManager> optionalRequestManager = allServerWrappers.stream()
            .filter(Objects::nonNull)
            .filter(wrapper -> LanguageServerUtil.isLanguageServerUsable(wrapper, project))
            .map(LanguageServerWrapper::getRequestManager)
            .filter(requestManager -> requestManager instanceof AceRequestManager)
            .findFirst();

        // The cast is safe because request manager's type has already been checked
        return optionalRequestManager.isPresent() && optionalRequestManager.get() instanceof AceRequestManager
            ? (AceRequestManager) optionalRequestManager.get()
            : null;
    }

    /**
     * Sending didClosed and didOpen message for the selected text editor
     *
     * @param project the opened project
     */
    private static void sendDocumentReopenMessage(Project project) {
        // 1. Get open document text editor
        FileEditorManager instance = FileEditorManager.getInstance(project);
        // A null selection fails the instanceof check, so with no editor or a non-text editor
        // nothing is reopened.
        FileEditor selectedEditor = instance.getSelectedEditor();
        if (!(selectedEditor instanceof TextEditor)) {
            return;
        }
        Editor editor = ((TextEditor) selectedEditor).getEditor();

        // 2. Get prefer language server wrapper of project
        Set<LanguageServerWrapper> allServerWrappers =
            IntellijLanguageClient.getAllServerWrappers(FileUtils.projectToUri(project));
        // Only the first usable wrapper that has an event manager for the selected editor is used.
        Optional<EditorEventManager> editorEventManagerOptional =
            allServerWrappers.stream().filter(Objects::nonNull)
                .filter(wrapper -> LanguageServerUtil.isLanguageServerUsable(wrapper, project))
                .map(languageServerWrapper -> languageServerWrapper.getEditorManagerFor(editor))
                .filter(Objects::nonNull)
                .findFirst();

        // 3. Send document reopen message
        if (editorEventManagerOptional.isEmpty()) {
            LOG.warn("the editorEventManagerOptional is null.");
            return;
        }
        // This runs after the configuration change has been sent, so the selected document is
        // reopened under the new settings.
        editorEventManagerOptional.get().reopenDocument();
    }

    /**
     * Process default open editor, send open file if user has opened it
     *
     * @param project the opened project
     */
    private static void processDefaultOpenedEditor(Project project) {
        AceLanguageServerLoader.callEditorOpenedForAllPotentialEditors(project);
    }
}
