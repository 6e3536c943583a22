/*
 * Rebuilds the C++ compile database when the project model syncs. It only acts on the listed
 * request kinds, and only for modules that DevEcoUtils reports as native. For those modules it
 * compiles the native code through HvigorService. On exit code 0 a background task creates the
 * compile database and registers the VFS listener. Any other exit code is only logged.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.SyncModule;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Implement the SyncModule interface.
 *
 */
public class CppSyncModule implements SyncModule {
    private static final Logger LOG = Logger.getInstance(CppSyncModule.class);
    /**
     * Exit code that marks a successful native compile; any other value skips database creation.
     */
    private static final int SUCCEED = 0;

    @Override
    public void syncModule(@NotNull ModuleModel moduleModel, @NotNull SyncRequest syncRequest) {
        if (!shouldUpdateCompileCommands(syncRequest)) {
            return;
        }

        String moduleName = moduleModel.getModuleName();
        ProjectModel projectModel = moduleModel.getProjectModel();
        Project project = projectModel.getProject();
        if (DevEcoUtils.isHarmonyNativeModule(moduleModel)) {
            // The exit code is read from the compile result right away, before any background work
            // is started.
            int exitCode = HvigorService.compileNative(project, moduleName).getExitCode();
            if (exitCode == SUCCEED) {
                runProgressManager(project, moduleModel);
            } else {
                LOG.info(String.format(Locale.ENGLISH, "%s", "syncModule compileNative failed, exitCode = " + exitCode));
            }
        }
    }

    /**
     * The task is handed to ProgressManager in the background, so the native-project flag is set
     * without waiting for the compile database to exist.
     */
    private void runProgressManager(Project project, @NotNull ModuleModel moduleModel) {
        ProgressManager.getInstance().run(
            new Task.Backgroundable(project, "create compile database") {
                @Override
                public void run(@NotNull ProgressIndicator progressIndicator) {
                    postHvigorSync(project, moduleModel);
                }
            });
        DevEcoStudioLspConfiguration.setNativeProject(true);
    }

    private boolean shouldUpdateCompileCommands(SyncRequest syncRequest) {
        // Other sync request kinds leave the compile commands untouched. The list is rebuilt on
        // every call.
        List<SyncRequest> requestList = Arrays.asList(
                SyncRequest.CREATE_PROJECT,
                SyncRequest.OPEN_PROJECT,
                SyncRequest.ADD_MODULE,
                SyncRequest.ACTIVE_TRIGGERING,
                SyncRequest.MODIFY_CMAKE,
                SyncRequest.MODIFY_MODULE_CONFIG,
                SyncRequest.RENAME_MODULE,
                SyncRequest.DELETE_MODULE,
                SyncRequest.MODIFY_BUILD_PROFILE
        );
        return requestList.contains(syncRequest);
    }

    /**
     * Runs on the background task's thread; createCompileDatabase defers its own work until smart
     * mode.
     */
    private void postHvigorSync(Project project, ModuleModel moduleModel) {
        DevEcoStudioCompileCommandJsonSingleton.getInstance(project).createCompileDatabase(project, moduleModel);
        CppVFSListenerRegisterSingleton.registerVFSListener();
    }
}
