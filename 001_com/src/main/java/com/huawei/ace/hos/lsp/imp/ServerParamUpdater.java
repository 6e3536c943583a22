/*
 * Sends the project's module data to the language server after a build, either as a full
 * configuration rebuilt from the project model or incrementally from prepared module data. Both
 * public entry points follow the same order. They run the server startup activity for the project,
 * then send the configuration, then call the editor-opened handling for every potential editor,
 * and finally report the currently selected supported files. The class holds no state; every step
 * looks up the project's request manager again. If that manager is missing, the configuration or
 * file report for that step is skipped, but the later steps still run.
 */
package com.huawei.ace.hos.lsp.imp;

import com.google.gson.JsonObject;
import com.huawei.ace.hos.lsp.param.LspInitParam;
import com.huawei.ace.hos.utils.ArkLogUtil;
import com.huawei.ace.lsp.AceLanguageServerLoader;
import com.huawei.ace.lsp.extensions.CheckCurrentlyEditFilesParams;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.imp.LspModuleConfiguration;
import com.huawei.ace.lsp.imp.ProjectComponents;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 *
 * LSP after project building, updating the server-side data model.
 */
public class ServerParamUpdater {
    /**
     * Logs the incremental configuration summary and the missing request manager warning.
     */
    private static final Logger LOG = ArkLogUtil.getLogger(ServerParamUpdater.class);

    /**
     * Only static entry points exist, so the class is never instantiated.
     */
    private ServerParamUpdater() {
    }

    /**
     * Message the LSP server for loading module model full test.
     *
     * @param projectModel the  project model
     */
    public static void changeServerParam(@NotNull HosProjectModel projectModel) {
        Project project = projectModel.getProject();
        // Runs the startup activity before any request is sent, so the configuration and editor
        // notifications target a started server.
        HosAceLanguageServerStartup.runActivity(project);

        // Rebuilds the components for the whole project model; the incremental variant instead
        // receives them from the caller.
        ProjectComponents projectComponents = LspInitParam.getHosProjectComponents(projectModel);
        LspModuleConfiguration.sendConfigurationChangeRequest(project, projectComponents);

        processDefaultOpenedEditor(project);
        checkCurrentlyEditFile(projectModel);
    }

    /**
     * Message the LSP server for loading module model full test in incremental build mood.
     *
     * @param projectModel the  project model
     * @param projectComponents project module data
     */
    public static void changeServerParamIncrementally(@NotNull HosProjectModel projectModel,
                                                      @NotNull ProjectComponents projectComponents) {
        Project project = projectModel.getProject();
        HosAceLanguageServerStartup.runActivity(project);

        // change config
        AceRequestManager aceRequestManager = LSPRefactorUtil.getAceRequestManager(project);
        // With no request manager the configuration is not sent and only a warning is logged; the
        // editor steps below still run.
        if (aceRequestManager != null) {
            // Converts the module data to JSON, which becomes the settings payload of the standard
            // configuration-change params.
            JsonObject msg = LspModuleConfiguration.tranProMsgToJson(projectComponents);

            DidChangeConfigurationParams didChangeConfigurationParams =
                    new DidChangeConfigurationParams(msg);

            aceRequestManager.onDidChangeConfigurationIncrementally(didChangeConfigurationParams);

            LOG.info(String.format(Locale.ROOT,
                    "Ace lsp config update, module size is %d, clientType is %s, projectType is %s",
                    projectComponents.getModuleSize(), projectComponents.getClientType(),
                    projectComponents.getProjectType()));
            // Dumps the full component description on its own line, only at debug level.
            LOG.debug(String.format(Locale.ROOT,"%n%s", projectComponents));
        } else {
            LOG.warn("Cannot get AceRequestManager");
        }

        // Editor handling runs after the configuration is sent, in the same order as the full
        // update.
        processDefaultOpenedEditor(project);
        checkCurrentlyEditFile(projectModel);
    }

    private static void processDefaultOpenedEditor(Project project) {
        AceLanguageServerLoader.callEditorOpenedForAllPotentialEditors(project);
    }

    private static void checkCurrentlyEditFile(@NotNull ProjectModel projectModel) {
        // Collects URIs of the editor's selected files that FileUtils reports as supported. A null
        // editor manager or no selection gives an empty list, and then nothing is sent.
        List<String> currentlyEditFilePaths = Optional.ofNullable(FileEditorManager.getInstance(projectModel.getProject()))
            .map(FileEditorManager::getSelectedFiles)
            .map(files -> Arrays.stream(files)
                .filter(FileUtils::isFileSupported)
                .map(FileUtils::VFSToURI)
                .collect(Collectors.toList())
            ).orElse(new ArrayList<>());

        // send message to server
        if (!currentlyEditFilePaths.isEmpty()) {
            // The request manager is looked up only when there is at least one file to report.
            AceRequestManager aceRequestManager = LSPRefactorUtil.getAceRequestManager(projectModel.getProject());
            // A missing manager here ends the method silently; nothing is logged, unlike the
            // incremental path.
            if (aceRequestManager == null) {
                return;
            }
            CheckCurrentlyEditFilesParams currentlyEditFilesParams = new CheckCurrentlyEditFilesParams();
            currentlyEditFilesParams.setFilePaths(currentlyEditFilePaths);
            aceRequestManager.onCheckCurrentlyEditFile(currentlyEditFilesParams);
        }
    }
}
