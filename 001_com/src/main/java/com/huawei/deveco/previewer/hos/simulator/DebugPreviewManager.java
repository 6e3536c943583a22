/*
 * Drives the Simulator and Simulator Profiler tool windows for one project's preview run, as a
 * project service fetched through getInstance. runDebugPreviewer records the module and run type,
 * sends a start trace, and then on the UI thread binds both windows once and builds a fresh
 * DebugPreviewForm. A tool-window listener compares each window's current visibility with the last
 * value it saw and acts only on a change. Showing the simulator restarts the preview server and
 * offers the profiler, and hiding it stops the simulator and clears its content.
 * stopDebugPreviewer tears everything down, but only for the module that started the run.
 */
package com.huawei.deveco.previewer.hos.simulator;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * debug preview
 *
 */
public class DebugPreviewManager implements DumbAware {
    /**
     * ToolWindow的标题
     */
    public static final String SIMULATOR_TOOL_ID = "Simulator";
    public static final String TYPE_RUN = "Running";
    public static final String TYPE_DEBUG = "Debug";

    /**
     * Logger for run, show, stop and window-change events.
     */
    private static final Logger LOG = Logger.getInstance(DebugPreviewManager.class);
    private static final String PROFILER_TOOL_ID = "Simulator Profiler";

    /**
     * Project that owns the tool windows and the message-bus connection.
     */
    @NotNull
    private final Project project;
    /**
     * Module of the current run. repaintWindow and reStartDebugPreviewer use it, and
     * stopDebugPreviewer matches on its name.
     */
    private ModuleModel module;
    /**
     * Replaced on each run and set to null by stopDebugPreviewer, which makes the public actions
     * no-ops until the next run.
     */
    private DebugPreviewForm previewForm;
    /**
     * Both windows are looked up once, on the first run, and then reused.
     */
    private ToolWindow simulatorWindow;
    private ToolWindow profilerWindow;
    /**
     * Compared with TYPE_DEBUG. In Debug runs, visibility changes leave the simulator server and
     * surface alone.
     */
    private String runType;
    /**
     * Last seen visibility of each window, so the listener reacts to transitions and not to every
     * state event.
     */
    private boolean isProfilerVisible;
    private boolean isSimulatorWindowVisible;

    public DebugPreviewManager(@NotNull Project project) {
        isProfilerVisible = false;
        // The simulator starts out counted as visible, so the first event that finds it shown does
        // not restart the server, while one that finds it hidden resets it.
        isSimulatorWindowVisible = true;
        this.project = project;
    }

    /**
     * 获取 PreviewManager
     *
     * @param project 工程
     * @return PreviewManager
     */
    public static Optional<DebugPreviewManager> getInstance(@NotNull Project project) {
        // A disposed project yields empty without asking for the service.
        if (project.isDisposed()) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(project.getService(DebugPreviewManager.class));
        }
    }

    /**
     * runDebugPreviewer
     */
    public void runDebugPreviewer(@NotNull SimulatorModel simulatorModel, Map<String, String> args) {
        this.module = simulatorModel.getCurrentModule();
        this.runType = simulatorModel.getRunType();
        // Each run begins as "simulator shown, profiler hidden", whatever the previous run left
        // behind.
        isProfilerVisible = false;
        isSimulatorWindowVisible = true;
        LOG.info(String.format(Locale.ENGLISH, "runDebugPreviewer %s", runType));
        trace(simulatorModel);

        // Window lookup and form creation are deferred to the UI thread, so previewForm is still
        // the old value or null right after this method returns.
        ApplicationManager.getApplication().invokeLater(() -> {
            // The listener below is subscribed only on the first run, because later runs find
            // simulatorWindow already set.
            if (this.simulatorWindow == null) {
                initToolWindow();
            }
            this.previewForm =
                new DebugPreviewForm(simulatorModel, this.simulatorWindow, this.profilerWindow,
                    args == null ? new HashMap<>() : args);
        });
    }

    private void initToolWindow() {
        simulatorWindow = ToolWindowManager.getInstance(project).getToolWindow(SIMULATOR_TOOL_ID);
        profilerWindow = ToolWindowManager.getInstance(project).getToolWindow(PROFILER_TOOL_ID);

        // connect(project) ties the subscription to the project's lifetime, so it is dropped when
        // the project is disposed.
        project.getMessageBus().connect(project).subscribe(ToolWindowManagerListener.TOPIC, new ToolWindowManagerListener() {
            @Override
            public void stateChanged(ToolWindowManager toolWindowManager) {
                if (project.isDisposed()) {
                    return;
                }

                // The simulator is handled first, since hiding it changes the profiler's
                // availability.
                changeSimulatorWindow();
                changeProfilerWindow();
            }
        });
    }

    private void changeSimulatorWindow() {
        LOG.info("changeSimulatorWindow");
        if (simulatorWindow == null || !simulatorWindow.isAvailable()) {
            return;
        }

        boolean isVisible = simulatorWindow.isVisible();
        // Hidden to shown: the server is restarted, and the profiler is offered again with its
        // flag cleared, so its next appearance builds the profiler surface.
        if (isVisible && !isSimulatorWindowVisible) {
            repaintWindow();
            ApplicationManager.getApplication().invokeLater(() -> {
                if (profilerWindow != null) {
                    profilerWindow.setAvailable(true, null);
                    isProfilerVisible = false;
                }
            });
        }

        // Shown to hidden: the simulator is reset and the profiler is withdrawn. Example: last
        // seen true, now false, so resetWindow runs and the flag becomes false.
        if (!isVisible && isSimulatorWindowVisible) {
            resetWindow();
            ApplicationManager.getApplication().invokeLater(() -> {
                if (profilerWindow != null) {
                    profilerWindow.setAvailable(false, null);
                }
            });
        }

        isSimulatorWindowVisible = isVisible;
    }

    private void changeProfilerWindow() {
        if (profilerWindow == null || !profilerWindow.isAvailable()) {
            return;
        }

        boolean isVisible = profilerWindow.isVisible();
        // Profiler shown for the first time since it was last hidden: its browser surface is
        // built.
        if (isVisible && !isProfilerVisible) {
            this.previewForm.initProfilerCefSurface();
        }

        if (!isVisible && isProfilerVisible) {
            // Profiler hidden: the surface reset is deferred, and previewForm is checked again
            // because a stop may have cleared it.
            ApplicationManager.getApplication().invokeLater(() -> {
                if (this.previewForm != null) {
                    this.previewForm.resetProfilerCefSurface();
                }
            });
        }

        isProfilerVisible = isVisible;
    }

    private void repaintWindow() {
        if (previewForm != null) {
            // Debug runs keep their server, so showing the window again restarts nothing.
            if (TYPE_DEBUG.equals(runType)) {
                return;
            }

            previewForm.startPreviewServer(this.module);
        }
    }

    private void resetWindow() {
        if (TYPE_DEBUG.equals(runType)) {
            return;
        }
        resetSimulatorWindow();
    }

    private void resetSimulatorWindow() {
        if (previewForm == null) {
            return;
        }
        previewForm.stopSimulator();
        previewForm.resetCefSurface();

        if (simulatorWindow != null) {
            // The true argument disposes the removed contents as well.
            simulatorWindow.getContentManager().removeAllContents(true);
        }
    }

    /**
     * showDebugPreviewer
     */
    public void showDebugPreviewer() {
        LOG.info("showDebugPreviewer");
        // Only Debug runs build the surface here. Running mode gets it through the form's own
        // start-up.
        if (previewForm != null && this.runType.equals(TYPE_DEBUG)) {
            ApplicationManager.getApplication().invokeLater(() -> {
                if (previewForm != null) {
                    previewForm.initCefSurface();
                }
            });
        }
    }

    /**
     * stopDebugPreviewer
     */
    public void stopDebugPreviewer(ModuleModel currentModule) {
        LOG.info("stopDebugPreviewer");
        // Stops only the run whose module name matches. A different module, or no run at all,
        // leaves everything untouched.
        if (this.module == null || currentModule == null) {
            return;
        }
        if (!this.module.getModuleName().equals(currentModule.getModuleName())) {
            return;
        }
        ApplicationManager.getApplication().invokeLater(() -> {
            resetSimulatorWindow();
            if (previewForm != null) {
                previewForm.resetProfilerCefSurface();
                // previewForm is cleared after its server stops, which turns reStartDebugPreviewer
                // and changeWatchMode into no-ops.
                previewForm.stopServer();
                previewForm = null;
            }

            // The form is shut down even for a disposed project, but the tool windows are left
            // alone then.
            if (project.isDisposed()) {
                return;
            }

            if (simulatorWindow != null) {
                simulatorWindow.setAvailable(false, null);
            }
            if (profilerWindow != null) {
                profilerWindow.setAvailable(false, null);
            }
        });
    }

    /**
     * reStartDebugPreviewer
     */
    public void reStartDebugPreviewer() {
        LOG.info("reStartDebugPreviewer");
        if (previewForm == null) {
            return;
        }
        previewForm.restartSimulator(this.module);
    }

    /**
     * changeWatchMode
     */
    public void changeWatchMode(boolean isWatchMode) {
        LOG.info("changeWatchMode");
        if (previewForm == null) {
            return;
        }
        previewForm.changeHotModule(isWatchMode);
    }

    /**
     * Sends StartPreviewDebug or StartPreviewRunning with the device type, when it is known. Any
     * other run type sends nothing.
     */
    private void trace(@NotNull SimulatorModel simulatorModel) {
        JSONObject traceInfo = new JSONObject();
        if (simulatorModel.getDeviceType() != null) {
            traceInfo.put("DeviceType", simulatorModel.getDeviceType());
        }

        if (TYPE_DEBUG.equals(runType)) {
            Trace.getInstance(project).ifPresent(trace -> trace.trace("StartPreviewDebug", traceInfo));
        } else if (TYPE_RUN.equals(runType)) {
            Trace.getInstance(project).ifPresent(trace -> trace.trace("StartPreviewRunning", traceInfo));
        }
    }
}
