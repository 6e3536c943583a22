/*
 * Runs a project data sync as a background task: it checks that the project is trusted, picks the
 * first registered handler that accepts the project, gets a project model, lets the handler sync
 * it and, for open or create requests, runs project set-up. The per-path SyncState moves through
 * LOAD, FINISH and SYNC along this path, and any request arriving while it is not FINISH is
 * dropped. initProjectModel is a separate, synchronous path for open or create that loads the
 * model through ProjectModelLoader, fills its cache and runs the load set-up step.
 */
package com.huawei.deveco.projectmodel.ohos.sync;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelLoader;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.handler.ProjectModelHandler;
import com.huawei.deveco.projectmodel.ohos.sync.load.LoadCacheModel;
import com.huawei.deveco.projectmodel.ohos.sync.step.ProjectLoadSetUpStep;
import com.huawei.deveco.projectmodel.ohos.sync.step.ProjectSetUpStep;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.impl.TrustedProjects;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ThreeState;

import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * sync invoker
 */
public class OhosSyncInvoker {
    /**
     * Handle different project's extension point
     */
    public static final ExtensionPointName<ProjectModelHandler> PROJECT_MODEL_HANDLER_EP_LIST =
        ExtensionPointName.create("com.huawei.deveco.projectmodel.ohos.projectModelHandler");
    private static final Logger LOGGER = Logger.getInstance(OhosSyncInvoker.class);
    private static final OhosSyncInvoker SYNC_DATA_INVOKER = new OhosSyncInvoker();
    /**
     * Open and create are the requests that may reuse an already loaded model and that trigger
     * set-up after a sync.
     */
    private static final Set<SyncRequest> OPEN_PROJECT_SYNC_REQUEST_SET = Set.of(SyncRequest.OPEN_PROJECT,
        SyncRequest.CREATE_PROJECT);
    /**
     * The step objects are created with the invoker and shared by every sync run through it.
     */
    private final LoadCacheModel loadCacheModel = new LoadCacheModel();
    private final ProjectSetUpStep projectSetUpStep = new ProjectSetUpStep();
    private final ProjectLoadSetUpStep projectLoadSetUpStep = new ProjectLoadSetUpStep();

    public static OhosSyncInvoker getInstance() {
        return SYNC_DATA_INVOKER;
    }

    /**
     * sync data's entry.
     *
     * @param project     current project
     * @param syncRequest sync reason
     */
    public synchronized void doSync(@NotNull Project project, @NotNull SyncRequest syncRequest) {
        // The method lock covers only the trust check and the hand-off to ProgressManager; the
        // task body guards itself with the SyncState lock instead.
        if (!isTrustProject(project)) {
            LOGGER.warn("not trust project " + project.getName());
            return;
        }
        final Task.Backgroundable syncTask = new Task.Backgroundable(project, "SyncData") {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                final SyncState syncState = SyncState.getInstance(project);
                // Another load or sync for the same project path is already running, so this
                // request is dropped rather than queued. The check and loadStart are one step under
                // the state's lock, so of two tasks running at once only one goes on.
                synchronized (syncState) {
                    if (syncState.isInSyncProcess()) {
                        LOGGER.warn("this project is in sync process " + project.getName());
                        return;
                    }
                    syncState.loadStart();
                }
                // When no handler accepts the project the state is reset to FINISH at once, so
                // later requests are not dropped.
                final ProjectModelHandler projectModelHandler = findProjectModelHandler(project);
                if (projectModelHandler == null) {
                    LOGGER.warn("can not find ProjectModelHandler " + project.getName());
                    syncState.loadFinish();
                    return;
                }
                long startTime = System.currentTimeMillis();
                // loadProjectData leaves the state at FINISH on every return and on a
                // RuntimeException.
                final ProjectModel projectModel =
                        loadProjectData(syncState, project, syncRequest, projectModelHandler);
                LOGGER.info(String.format(Locale.ENGLISH, "load project model in sync step finished in %1$s",
                    StringUtil.formatDuration(System.currentTimeMillis() - startTime)));
                // A null model has already been logged and the state reset, so the task just
                // stops.
                if (projectModel == null) {
                    return;
                }
                syncState.syncStart();
                try {
                    projectModelHandler.doSync(projectModel, syncRequest);
                } finally {
                    syncState.syncFinish();
                }
                // The project may be closed while the handler syncs; set-up is skipped then.
                if (projectModel.getProject() == null || projectModel.getProject().isDisposed()) {
                    return;
                }
                if (OPEN_PROJECT_SYNC_REQUEST_SET.contains(syncRequest)) {
                    projectSetUpStep.projectSetUp(projectModel);
                }
            }
        };
        ProgressManager.getInstance().run(syncTask);
    }

    /**
     * Trusted projects pass at once; for UNSURE or NO the user is asked, and the answer decides
     * whether the sync goes on.
     */
    private boolean isTrustProject(@NotNull Project project) {
        ThreeState trustedState = TrustedProjects.getTrustedState(project);
        if (trustedState == ThreeState.YES) {
            return true;
        }
        if (trustedState == ThreeState.UNSURE || trustedState == ThreeState.NO) {
            return TrustedProjects.confirmLoadingUntrustedProject(project
                    , IdeBundle.message("untrusted.project.dialog.title", "", 0)
                    , IdeBundle.message("untrusted.project.dialog.text", "", 0)
                    , IdeBundle.message("untrusted.project.dialog.trust.button")
                    , IdeBundle.message("untrusted.project.dialog.distrust.button")
            );
        }
        return false;
    }

    /**
     * For open or create, a model already held by ProjectModelManager is reused; only when there
     * is none does the handler load one, so an ADD_MODULE request, for example, always loads
     * through the handler.
     */
    private ProjectModel loadProjectData(@NotNull SyncState syncState, @NotNull Project project, @NotNull SyncRequest syncRequest, @NotNull ProjectModelHandler projectModelHandler) {
        syncState.loadStart();
        ProjectModel projectModel = null;
        try {
            if (OPEN_PROJECT_SYNC_REQUEST_SET.contains(syncRequest)) {
                projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
            }
            if (projectModel == null) {
                projectModel = projectModelHandler.loadProjectModel(project);
            }
        } catch (RuntimeException e) {
            // Resetting before the rethrow keeps a failed load from leaving the path stuck in
            // LOAD, where every later request would be dropped.
            syncState.loadFinish();
            throw e;
        }
        if (projectModel == null) {
            LOGGER.warn("load project data error. Cause:project model is null");
            syncState.loadFinish();
            return null;
        }
        syncState.loadFinish();
        return projectModel;
    }

    /**
     * only use for open or create project
     */
    public void initProjectModel(@NotNull Project project, @NotNull SyncRequest syncRequest) {
        // Any other request returns without touching the state.
        if (!OPEN_PROJECT_SYNC_REQUEST_SET.contains(syncRequest)) {
            return;
        }
        final SyncState syncState = SyncState.getInstance(project);
        if (syncState.isInSyncProcess()) {
            LOGGER.warn("this project is in sync process " + project.getName());
            return;
        }
        // Unlike doSync, this runs on the calling thread and uses ProjectModelLoader, not an
        // extension handler.
        syncState.loadStart();
        try {
            long startTime = System.currentTimeMillis();
            final ProjectModel projectModel = ProjectModelLoader.getInstance().loadProjectModel(project);
            LOGGER.info(String.format(Locale.ENGLISH, "init project model finished in %1$s",
                StringUtil.formatDuration(System.currentTimeMillis() - startTime)));
            if (projectModel == null) {
                LOGGER.warn("load project data error. Cause:project model is null");
                return;
            }
            loadCacheModel.loadCache(projectModel, syncRequest);
            projectLoadSetUpStep.projectSetUp(projectModel, syncRequest);
        } finally {
            // The finally block returns the state to FINISH on success, on a null model and on an
            // exception.
            syncState.loadFinish();
        }
    }

    /**
     * find project model handler by project
     */
    public static ProjectModelHandler findProjectModelHandler(@NotNull Project project) {
        // Handlers are tried in extension-list order and the first that accepts the project wins;
        // null means none did.
        for (ProjectModelHandler projectModelHandler : PROJECT_MODEL_HANDLER_EP_LIST.getExtensionList()) {
            if (projectModelHandler.canProcessProject(project)) {
                return projectModelHandler;
            }
        }
        return null;
    }
}
