/*
 * Adds a toolbar action that rebuilds the current module and then restarts the debug previewer.
 * update sets the icon and text and shows the action only when the project has a current launcher.
 * It also keeps the event in a field so the show and hide helpers can reach its presentation.
 * actionPerformed takes the variant and module name from the launcher, falling back to "debug" and
 * "entry". An OhosModuleModel is assembled through HvigorTaskBuild, with a notification and a
 * restart chained after it. Any other module, or no module at all, goes through
 * GradleTaskManager.buildProject with a BuildTaskCallback that reports success or failure.
 */
package com.huawei.ide.jerry.action;

import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.deveco.previewer.hos.simulator.DebugPreviewManager;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.ide.jerry.JerryLauncher;
import com.huawei.ide.jerry.JerryLauncherManager;
import com.huawei.ide.jerry.gradle.GradleTaskManager;
import com.huawei.ide.jerry.hvigor.HvigorTaskBuild;
import com.huawei.ide.jerry.util.JerryConstants;
import com.huawei.ide.jerry.util.JerryModuleManager;
import com.huawei.ide.jerry.util.JerryUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import java.util.Locale;
import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class RestartCompilingAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(RestartCompilingAction.class);

    /**
     * Holds the last event passed to update and is overwritten on each call. It is null before the
     * first update, and in that case the show and hide helpers do nothing.
     */
    private AnActionEvent event = null;

    @Override
    public void update(@NotNull AnActionEvent event) {
        // Must be stored before the helper calls below, since they read this field instead of
        // taking the event as a parameter.
        this.event = event;
        Icon restartCompilingIcon;
        if (UIUtil.isUnderDarcula()) {
            restartCompilingIcon = JerryConstants.getLIGHT_RESTART_COMPILE_ICON();
        } else {
            restartCompilingIcon = JerryConstants.getDARK_RESTART_COMPILE_ICON();
        }
        Presentation presentation = event.getPresentation();
        presentation.setIcon(restartCompilingIcon);
        presentation.setText("Restart Realtime Compiling");

        Project project = event.getProject();
        if (project != null) {
            JerryLauncher launcher = JerryLauncherManager.INSTANCE.getCurrentLauncher(project);
            if (launcher != null) {
                showRestartCompilingIcon();
                return;
            }
        }
        hideRestartCompilingIcon();
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        assert project != null;
        JerryLauncher currentLauncher = JerryLauncherManager.INSTANCE.getCurrentLauncher(project);
        // Optional.map turns any null step into an empty Optional, so a missing launcher, launch
        // parameter or variant gives "debug".
        String variant = Optional.ofNullable(currentLauncher)
                .map(JerryLauncher::getLaunchParameter)
                .map(LauncherParamBase::getVariant)
                .orElse("debug");

        // Same fallback: a null launcher, module or module name yields "entry".
        String modelName = Optional.ofNullable(currentLauncher)
                .map(JerryLauncher::getModule)
                .map(ModuleModel::getModuleName)
                .orElse("entry");
        // Without a current launcher there is no module model, so the Gradle build below runs
        // with the defaults above.
        ModuleModel moduleModel = Optional.ofNullable(currentLauncher).map(JerryLauncher::getModule).orElse(null);
        // instanceof is false for null, so having no launcher also takes the Gradle branch.
        if (moduleModel instanceof OhosModuleModel) {
            OhosProduct product = ProductManager.getInstance().getCurrentProduct(moduleModel.getProjectModel());
            // The notification and restart are chained on the returned value with thenRun. They
            // therefore happen after the assemble step, not during this call.
            HvigorTaskBuild.isAssembleSingleHapSuccess(
                            project,
                            (OhosModuleModel) moduleModel,
                            JerryModuleManager.INSTANCE.getOhosEnvironment(project),
                            product)
                    .thenRun(() -> {
                        // The message always names compileDebugJsWithNodeJs, on this Hvigor path
                        // as well and whatever the variant is.
                        JerryUtils.INSTANCE.notifyInfo(
                                String.format(
                                        Locale.ENGLISH,
                                        "Build task %s succeeded. The simulator will restart.",
                                        "compileDebugJsWithNodeJs"),
                                project);
                        // ifPresent skips a missing previewer manager without logging, whereas
                        // BuildTaskCallback logs a warning in that case.
                        DebugPreviewManager.getInstance(project).ifPresent(DebugPreviewManager::reStartDebugPreviewer);
                    });
        } else {
            GradleTaskManager.buildProject(
                    project, new BuildTaskCallback(project), variant, modelName);
        }
    }

    public void showRestartCompilingIcon() {
        if (event == null) {
            return;
        }
        Presentation presentation = event.getPresentation();
        presentation.setVisible(true);
    }

    public void hideRestartCompilingIcon() {
        if (event == null) {
            return;
        }
        Presentation presentation = event.getPresentation();
        presentation.setVisible(false);
    }

    /**
     * Receives the outcome of the background Gradle build and keeps the project so that both
     * outcomes can post notifications to it.
     */
    private static class BuildTaskCallback implements TaskCallback {
        private final Project project;

        /**
         * constructor of class BuildTaskCallback
         *
         * @param project project
         */
        public BuildTaskCallback(Project project) {
            this.project = project;
        }

        @Override
        public void onSuccess() {
            // The success notice is posted before the manager lookup, so it appears even when no
            // previewer is found to restart.
            JerryUtils.INSTANCE.notifyInfo(
                    String.format(
                            Locale.ENGLISH,
                            "Build task %s succeeded. The simulator will restart.",
                            "compileDebugJsWithNodeJs"),
                    project);
            Optional<DebugPreviewManager> debugPreviewManager = DebugPreviewManager.getInstance(project);
            DebugPreviewManager previewManager = debugPreviewManager.orElse(null);
            if (previewManager == null) {
                LOG.warn("Instance of PreviewerManager is null.");
                return;
            }

            previewManager.reStartDebugPreviewer();
        }

        @Override
        public void onFailure() {
            // The failure path only notifies and does not touch the previewer, which keeps
            // running.
            JerryUtils.INSTANCE.notifyError(
                    String.format(
                            Locale.ENGLISH, "Build task %s failed.", "compileDebugJsWithNodeJs"),
                    project,
                    false);
        }
    }
}
