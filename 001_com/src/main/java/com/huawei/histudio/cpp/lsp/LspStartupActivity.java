/*
 * Runs on each project startup and registers a new TraceAdapterImpl with TraceUtils every time a
 * project opens.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.histudio.cpp.trace.TraceUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

public class LspStartupActivity implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project) {
        TraceUtils.registerTraceAdapter(new TraceAdapterImpl());
    }
}
