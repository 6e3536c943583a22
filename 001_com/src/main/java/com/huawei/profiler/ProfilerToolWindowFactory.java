/*
 * Builds the Profiler tool window's content and starts the services behind it. It records the
 * start time, registers a close handler for the project, adds the home page panel as an unnamed
 * tab, creates the device manager and loads the ftrace, CPU and memory plugin configs through the
 * plugin manager. Last, a JVM shutdown hook is added that reports, as a trace event, how long it
 * has been since the window content was created. The start time must be set before hookThread
 * runs, because the hook copies the value when it is built.
 */
package com.huawei.profiler;

import com.alibaba.fastjson.JSONObject;
import com.huawei.profiler.core.device.DeviceManager;
import com.huawei.profiler.core.plugin.IPluginConfig;
import com.huawei.profiler.core.plugin.config.CpuConfig;
import com.huawei.profiler.core.plugin.config.FtraceConfig;
import com.huawei.profiler.core.plugin.config.MemoryConfig;
import com.huawei.profiler.core.plugin.service.PlugManager;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.trace.TraceUtils;
import com.huawei.profiler.view.pages.home.HomePage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * ToolWindowFactory of 'Profiler' tool window.
 */

public class ProfilerToolWindowFactory implements ToolWindowFactory {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ProfilerToolWindowFactory.class);
    /**
     * Assigned in createToolWindowContent and copied into the shutdown hook; a later change to
     * this field does not reach a hook that was already registered.
     */
    private long startProfileTime;

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        LOGGER.info("ohos Profiler Start OS is {}", System.getProperty("os.name"));
        startProfileTime = System.currentTimeMillis();
        ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
        ContentManager contentManager = toolWindow.getContentManager();
        // The listener is bound to this project, so its close handling runs for this project only.
        ProjectManager.getInstance().addProjectManagerListener(project, new ProjectCloseHandlerImpl());
        // Empty display name and not lockable; the tab shows only the home page's root panel.
        Content openProfilerContent = contentFactory.createContent(new HomePage(project).getRootPanel(),
                "", false);
        openProfilerContent.putUserData(ToolWindow.SHOW_CONTENT_ICON, true);
        contentManager.addContent(openProfilerContent);
        DeviceManager.createInstance();
        startMonitor();
        hookThread();
    }

    /**
     * start plug monitor
     */
    private void startMonitor() {
        // Config classes, not instances, are passed, in the order ftrace, CPU, memory.
        List<Class<? extends IPluginConfig>> plugConfigList = new ArrayList<>();
        plugConfigList.add(FtraceConfig.class);
        plugConfigList.add(CpuConfig.class);
        plugConfigList.add(MemoryConfig.class);
        PlugManager.getInstance().loadingPlugs(plugConfigList);
    }

    /**
     * register a shutdown hook that traces the profiling use time
     */
    private void hookThread() {
        // Each call adds a new hook, so creating the content twice traces the use time twice at
        // JVM exit.
        Runtime.getRuntime().addShutdownHook(new WindowShutdownHook(
                "WindowShutdownHook Thread", startProfileTime));
    }

    private static class WindowShutdownHook extends Thread {
        private final long startProfileTime;

        public WindowShutdownHook(@NotNull String name, long startProfileTime) {
            super(name);
            this.startProfileTime = startProfileTime;
        }

        @Override
        public void run() {
            // Elapsed wall-clock time in ms; for example, a start at 1000 and a shutdown at 61000
            // give 60000.
            this.trace(System.currentTimeMillis() - this.startProfileTime);
        }

        private void trace(long totalUseTime) {
            JSONObject traceInfo = new JSONObject();
            // The duration is stored as a string, such as "60000", not as a number.
            traceInfo.put("totalUseTime", String.valueOf(totalUseTime));
            TraceUtils.trace("profilingUseTime", traceInfo);
        }
    }
}
