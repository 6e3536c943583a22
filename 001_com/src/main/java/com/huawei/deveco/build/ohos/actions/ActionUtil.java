/*
 * Shared update logic that decides whether a build action is shown, enabled and labeled for the
 * current project. actionUpdate is the entry point. It first swaps two platform actions for empty
 * placeholders. It then checks, in order, the model type, the trusted state, a running sync and
 * any live Hvigor build, and stops at the first check that rejects the action. Only when all
 * checks pass does it set the localized text and show and enable the action.
 */
package com.huawei.deveco.build.ohos.actions;

import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncState;
import com.huawei.hvigor.run.HvigorRunManager;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.impl.TrustedProjects;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.EmptyAction;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.util.ThreeState;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * action util
 */
public class ActionUtil {
    /**
     * IDs of the platform actions that are replaced by empty placeholders on every update.
     */
    private static final String COMPILE_FILE_ACTION = "CompileFile";
    private static final String BUILD_ARTIFACT_ACTION = "BuildArtifact";

    /**
     * update presentation state
     *
     * @param anActionEvent anActionEvent
     * @return boolean
     */
    public static boolean updatePresentationState(@NotNull AnActionEvent anActionEvent) {
        // Returns true only when this method disabled the action because a sync or build is under
        // way. False means either there is no usable project, so the presentation is untouched, or
        // the action was enabled here.
        Project project = anActionEvent.getProject();
        if (project == null || project.isDisposed()) {
            return false;
        }
        if (isInSyncProcess(project)) {
            anActionEvent.getPresentation().setEnabled(false);
            return true;
        }

        ExecutionManager manager = ExecutionManager.getInstance(anActionEvent.getProject());
        // Scans every running process of the project, and one unfinished Hvigor build is enough to
        // block starting another.
        List<ProcessHandler> processHandlers = Arrays.asList(manager.getRunningProcesses());
        for (ProcessHandler processHandler : processHandlers) {
            if (isHasHvigorBuildProcess(processHandler)) {
                anActionEvent.getPresentation().setEnabled(false);
                return true;
            }
        }
        anActionEvent.getPresentation().setEnabled(true);

        return false;
    }

    /**
     * is project in safe mode
     *
     * @param project project
     * @return true if the project has a model but is not trusted
     */
    public static boolean isProjectInSafeMode(@NotNull Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        ThreeState trustedState = TrustedProjects.getTrustedState(project);
        // A project without a target model is never in safe mode. With a model, both the NO and
        // the UNSURE trust states count as untrusted.
        return projectModel != null && trustedState != ThreeState.YES;
    }

    /**
     * action update
     *
     * @param anActionEvent anActionEvent
     * @param actionKey actionKey
     */
    public static void actionUpdate(AnActionEvent anActionEvent, String actionKey) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }

        // Runs before any check, so the two platform actions are replaced even for projects whose
        // model is not of this type.
        hideAction(COMPILE_FILE_ACTION);
        hideAction(BUILD_ARTIFACT_ACTION);

        Presentation actionEventPresentation = anActionEvent.getPresentation();
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (!(projectModel instanceof OhosProjectModel)) {
            // A non-matching model hides the action entirely instead of only disabling it.
            actionEventPresentation.setEnabledAndVisible(false);
            return;
        }

        if (isProjectInSafeMode(project)) {
            // Disabled, but visibility is left as it was and no label is set in this branch.
            actionEventPresentation.setEnabled(false);
            return;
        }
        // A true result means the presentation is already disabled, so the label and visibility
        // stay unchanged.
        if (updatePresentationState(anActionEvent)) {
            return;
        }
        actionEventPresentation.setText(OhosBuildBundle.message(actionKey));
        actionEventPresentation.setEnabledAndVisible(true);
    }

    /**
     * Replaces a registered action with an EmptyAction that keeps the old icon; IDs that have no
     * registered action are left alone.
     */
    private static void hideAction(@NotNull String actionId) {
        AnAction oldAction = ActionManager.getInstance().getAction(actionId);
        if (oldAction != null) {
            replaceAction(actionId, new EmptyAction());
        }
    }

    /**
     * Copies the old action's icon onto the replacement before swapping it in. If nothing is
     * registered under the ID, the new action is registered instead.
     */
    private static void replaceAction(@NotNull String actionId, @NotNull AnAction newAction) {
        ActionManager actionManager = ActionManager.getInstance();
        AnAction oldAction = actionManager.getAction(actionId);
        if (oldAction != null) {
            newAction.getTemplatePresentation().setIcon(oldAction.getTemplatePresentation().getIcon());
            actionManager.replaceAction(actionId, newAction);
        } else {
            actionManager.registerAction(actionId, newAction);
        }
    }

    private static boolean isHasHvigorBuildProcess(@NotNull ProcessHandler processHandler) {
        // A process counts only if its user data under the Hvigor key equals that key's own string
        // form and the process has not yet terminated.
        return HvigorRunManager.HVIGOR_PROCESS_KEY.toString()
                .equals(processHandler.getUserData(HvigorRunManager.HVIGOR_PROCESS_KEY))
                && !processHandler.isProcessTerminated();
    }

    private static boolean isInSyncProcess(@NotNull Project project) {
        return SyncState.getInstance(project).isInSyncProcess();
    }
}
