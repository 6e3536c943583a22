/*
 * Keeps the language server in step with project syncs for OpenHarmony project models, and keeps a
 * static cache of the last known module set for each model. syncProject first imports the SDK
 * library and then picks a path by request type. CMake changes stop there, dependency changes only
 * send a dependency message, and the listed module and profile changes diff the modules against
 * the cache. Any other request triggers a full server parameter refresh. Every path past the CMake
 * check ends by sending the dependency change message and asking the server to recheck the open
 * editor files it handles. updateModuleCache lets SDK change handling reset the baseline that the
 * diff compares against.
 */
package com.huawei.ace.ohos.lsp.imp;

import com.huawei.ace.lsp.extensions.CheckCurrentlyEditFilesParams;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.lsp.imp.ProjectComponents;
import com.huawei.ace.ohos.lsp.param.LspInitParam;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncProject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * LSP SyncProject Interface Implementation
 */
public class OhosProjectSyncImp implements SyncProject {
    private static final Logger LOG = LogThreshold.getLogger(OhosProjectSyncImp.class);
    /**
     * Holds the last module set seen for each project model and is the baseline that the
     * incremental path diffs against. Being static, it is shared by all instances and all
     * projects.
     */
    private static final Map<ProjectModel, Set<JsComponent>> MODULE_MAP = new HashMap<>();
    private static final String ADD_SYNC_FLAG = "add";
    private static final String DELETE_SYNC_FLAG = "delete";
    /**
     * Requests here are handled by diffing modules instead of a full refresh. Any request not
     * listed, other than CMake and dependency changes, takes the full path.
     */
    private static final List<SyncRequest> INCREMENT_UPDATE_SYNC_REQUESTS = List.of(SyncRequest.ADD_MODULE,
            SyncRequest.ADD_SERVICE_WIDGET, SyncRequest.MODIFY_MODULE_CONFIG, SyncRequest.MODIFY_BUILD_PROFILE,
            SyncRequest.DELETE_MODULE, SyncRequest.MODIFY_PRODUCT, SyncRequest.MODIFY_TARGET,
            SyncRequest.RENAME_MODULE);
    /**
     * Matched exactly against the file extension without its dot, so a file named Page.ETS is not
     * checked.
     */
    private static final List<String> LSP_CHECKABLE_FILE_EXTENSIONS = List.of(
            "css", "ets", "ts", "hml", "js"
    );

    /**
     * update the cache of module params corresponding to the project model
     */
    public static void updateModuleCache(ProjectModel projectModel) {
        // Overwrites the cached set, so the next incremental sync diffs against the modules as
        // they are now.
        ProjectComponents projectComponents = LspInitParam.getOhosProjectComponents(projectModel);
        Set<JsComponent> curModules = projectComponents.getModules();
        MODULE_MAP.put(projectModel, curModules);
    }

    @Override
    public void syncProject(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        LOG.info(String.format(Locale.ROOT, "sync project,syncRequest:%s", syncRequest));
        // import sdk library when sync project
        ProjectLibraryManager.getInstance().importSdkLibrary(projectModel);

        // CMake changes stop here, after the SDK library import, with no server update and no file
        // check.
        if (syncRequest == SyncRequest.MODIFY_CMAKE) {
            return;
        }
        if (syncRequest == SyncRequest.MODIFY_DEPENDENCY) {
            // when module dependency changed, only send the dependency change message.
            PackageSender.sendDependenciesChangeMessage(projectModel, syncRequest);
            checkCurrentlyEditFile(projectModel);
            return;
        }
        // Open and create keep the SDK-missing flag, and every other request resets it in this
        // project's notification manager.
        if (syncRequest != SyncRequest.OPEN_PROJECT && syncRequest != SyncRequest.CREATE_PROJECT) {
            OhosSdkNotFoundNotificationManager.getInstance(projectModel.getProject()).clearAll();
        }

        ProjectComponents projectComponents = LspInitParam.getOhosProjectComponents(projectModel);
        if (INCREMENT_UPDATE_SYNC_REQUESTS.contains(syncRequest)) {
            Set<JsComponent> oldModules = MODULE_MAP.get(projectModel);
            Set<JsComponent> curModules = projectComponents.getModules();
            Set<JsComponent> addModules = new HashSet<>(curModules);
            // Example: cached {A, B} and current {B, C} give added {C}, flagged add, and deleted
            // {A}, flagged delete. The update set is then {A, C} and the log reports 2 modules.
            addModules.removeAll(oldModules);
            addModules.forEach(jsComponent -> jsComponent.setSyncType(ADD_SYNC_FLAG));
            Set<JsComponent> delModules = new HashSet<>(oldModules);
            delModules.removeAll(curModules);
            delModules.forEach(jsComponent -> jsComponent.setSyncType(DELETE_SYNC_FLAG));
            Set<JsComponent> updateModules = new HashSet<>();
            updateModules.addAll(addModules);
            updateModules.addAll(delModules);
            // The cache is refreshed from the full current set before the components are narrowed
            // to only the changed modules, each carrying its sync flag.
            MODULE_MAP.put(projectModel, curModules);
            if (!updateModules.isEmpty()) {
                LOG.info(String.format(Locale.ROOT, "Find %d modules update.", updateModules.size()));
                projectComponents.setModules(updateModules);
                ServerParamUpdater.changeServerParamIncrementally(projectModel, projectComponents);
            } else {
                LOG.info("Find no module update");
            }
            PackageSender.sendDependenciesChangeMessage(projectModel, syncRequest);
            checkCurrentlyEditFile(projectModel);
            return;
        }
        // Full path for open, create and any other request: reseed the cache with all modules and
        // rebuild the server parameters.
        MODULE_MAP.put(projectModel, projectComponents.getModules());
        ServerParamUpdater.changeServerParam(projectModel);
        PackageSender.sendDependenciesChangeMessage(projectModel, syncRequest);
        checkCurrentlyEditFile(projectModel);
    }

    private void checkCurrentlyEditFile(@NotNull ProjectModel projectModel) {
        // Collects the selected editor files whose extension is in the checkable list and converts
        // them to URIs. A missing editor manager gives an empty list, and then no request is
        // built.
        List<String> currentlyEditFilePaths = Optional.ofNullable(FileEditorManager.getInstance(projectModel.getProject()))
                .map(FileEditorManager::getSelectedFiles)
                .map(files -> Arrays.stream(files)
                    .filter(file -> LSP_CHECKABLE_FILE_EXTENSIONS.contains(file.getExtension()))
                    .map(FileUtils::VFSToURI)
                    .collect(Collectors.toList())
                ).orElse(new ArrayList<>());
        if (currentlyEditFilePaths.isEmpty()) {
            return;
        }
        AceRequestManager aceRequestManager = LSPRefactorUtil.getAceRequestManager(projectModel.getProject());
        CheckCurrentlyEditFilesParams currentlyEditFilesParams = new CheckCurrentlyEditFilesParams();
        currentlyEditFilesParams.setFilePaths(currentlyEditFilePaths);
        // If the project has no request manager, the built params are dropped and nothing is sent.
        if (aceRequestManager != null) {
            aceRequestManager.onCheckCurrentlyEditFile(currentlyEditFilesParams);
        }
    }

    /**
     * Returns the live cache map itself, so changes made by callers affect later diffs.
     */
    public static Map<ProjectModel, Set<JsComponent>> getProjectParamsMap() {
        return MODULE_MAP;
    }
}
