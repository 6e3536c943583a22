/*
 * Toolbar action that triggers a hot reload of the running app's module, and shows itself only
 * while such a reload is possible. actionPerformed saves all documents, reads the per-project
 * file-change listener's flags and then either runs HotReloadExecutor or prints a restart link.
 * update works out visibility from the selected run configuration, the module settings and live
 * processes. It works out enablement from the running flag and the debugger's pause state. Two
 * per-project maps hold a clicked flag and a running flag, which other code reads and sets through
 * getClicked, setClicked and setRunning.
 */
package com.huawei.deveco.debugger.ohos.action;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.executor.HotReloadExecutor;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfiguration;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.huawei.deveco.debugger.ohos.webpack.HotReloadFileChangeListener;
import com.huawei.deveco.debugger.ohos.webpack.HotReloadFileChangeManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.ide.ActivityTracker;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotReloadAction extends AnAction {
    /**
     * Per-project clicked flag, set true at the start of each click and read through getClicked; a
     * project with no entry reads as false.
     */
    private Map<Project, Boolean> clickMap = new HashMap<>();
    /**
     * Per-project running flag, set only through setRunning; while it is true, update keeps the
     * action disabled.
     */
    private Map<Project, Boolean> runMap = new HashMap<>();

    public HotReloadAction() {
        super(ResourceLoader.HOT_RELOAD);
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        // Marks the click before any work, so getClicked reports true while the reload decision
        // below is made.
        clickMap.put(project, true);
        LaunchAppInfo appInfo = LaunchAppInfo.getLaunchAppInfo(project);
        OhosModuleModel module = null;
        // Without launch info, module stays null and is still passed to the path lookup and the
        // executor below.
        if (appInfo != null) {
            module = appInfo.getModuleWrapper().getOhosModule();
        }
        // Saves all documents first, so edits still held in editors reach disk before the change
        // flags and the module's abc file are checked.
        AnAction saveAll = ActionManager.getInstance().getAction("SaveAll");
        saveAll.actionPerformed(event);
        HotReloadFileChangeListener fileChangeListener = HotReloadFileChangeManager.getFileChangeListener(project);
        File moduleAbcFile = new File(PathUtil.getModuleAbcPath(module).toString());
        // Reloads only when files changed, the module's abc output exists and the listener's
        // button-triggering flag is clear; a failed comparison prints a restart link instead of
        // reloading.
        if (fileChangeListener.getIsChange() && moduleAbcFile.exists() && !fileChangeListener.isButtonTriggering()) {
            if (!fileChangeListener.getIsComparePass()) {
                DebuggerUtil.printRestartLink(project, DebugMessageBundle.message("hotreload.restart.info"));
            } else {
                HotReloadExecutor.execute(project, module);
            }
            clickMap.put(project, false);
        }
        // Clears the change flag on every click, whether or not a reload ran, so the next click
        // needs fresh changes.
        fileChangeListener.setIsChange(false);
        // When the button-triggering flag was set, the clicked flag is left true and the
        // button-triggering flag is consumed; otherwise the click ends with clicked false.
        if (!fileChangeListener.isButtonTriggering()) {
            clickMap.put(project, false);
        } else {
            fileChangeListener.setButtonTriggering(false);
        }
    }

    @Override
    public void update(AnActionEvent event) {
        Project project = event.getProject();
        event.getPresentation().setVisible(isVisible(project));
        // Enabled needs visible, not running and no paused debug session; the visibility just set
        // is read back, so a hidden action is never enabled.
        event.getPresentation().setEnabled(
            checkState(project, event.getPresentation().isVisible() && !runMap.getOrDefault(project, false)));
    }

    public boolean getClicked(Project project) {
        return clickMap.getOrDefault(project, false);
    }

    public void setClicked(Project project, boolean isClicked) {
        clickMap.put(project, isClicked);
    }

    public void setRunning(Project project, boolean isRunning) {
        runMap.put(project, isRunning);
        // Asks the platform to re-run update on actions, so the enabled state follows the new
        // running flag without waiting for user activity.
        ActivityTracker.getInstance().inc();
    }

    private boolean isVisible(Project project) throws NullPointerException {
        if (project == null) {
            return false;
        }
        RunnerAndConfigurationSettings configSetting = RunManager.getInstance(project).getSelectedConfiguration();
        if (configSetting == null) {
            return false;
        }
        if (!(configSetting.getConfiguration() instanceof HotReloadConfiguration)) {
            return false;
        }
        HotReloadConfiguration config = (HotReloadConfiguration) configSetting.getConfiguration();
        OhosModuleModel ohosModuleModel = config.getModule();
        LaunchAppInfo appInfo = LaunchAppInfo.getLaunchAppInfo(project);
        if (ohosModuleModel == null || appInfo == null || appInfo.getDeviceItem() == null) {
            return false;
        }
        // Visible only for compile SDK 9 or later in esmodule compile mode; for example, SDK 8
        // returns false before any run tab is checked.
        int api = ohosModuleModel.getProjectModel().getCompileSdkVersion();
        if (api < 9 || !ohosModuleModel.getBuildOption().getCompileMode().equals("esmodule")) {
            return false;
        }
        List<RunContentDescriptor> descriptors = RunContentManager.getInstance(project).getAllDescriptors();
        if (descriptors.size() == 0) {
            return false;
        }
        // At least one run tab must still have a live process; tabs with no process handler, or
        // whose process ended, don't count.
        for (RunContentDescriptor descriptor : descriptors) {
            ProcessHandler processHandler = descriptor.getProcessHandler();
            if (processHandler != null && !processHandler.isProcessTerminated()) {
                return true;
            }
        }
        return false;
    }

    private boolean checkState(Project project, boolean isVisible) {
        if (!isVisible || project == null) {
            return false;
        }
        // With no debug session the action is usable; with one, it is usable only while the
        // session isn't paused.
        XDebugSession currentSession = XDebuggerManager.getInstance(project).getCurrentSession();
        if (currentSession == null) {
            return true;
        } else {
            return !currentSession.isPaused();
        }
    }
}
