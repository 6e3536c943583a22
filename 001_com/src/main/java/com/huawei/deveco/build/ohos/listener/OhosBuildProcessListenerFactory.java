/*
 * Supplies each hvigor command line with a list holding one listener that refreshes the virtual
 * file system once the process terminates, so files the build wrote on disk are picked up by the
 * IDE.
 */
package com.huawei.deveco.build.ohos.listener;

import com.huawei.hvigor.api.HvigorProcessListenerFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OhosBuildProcessListenerFactory implements HvigorProcessListenerFactory {
    @NotNull
    @Override
    public List<ProcessListener> createProcessListeners(Project project, GeneralCommandLine command) {
        List<ProcessListener> processListenerList = new ArrayList<ProcessListener>();

        ProcessListener myListener = new ProcessAdapter() {
            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                // The argument true asks for an asynchronous refresh, so the termination callback
                // does not wait for the scan; the refresh rescans instead of depending on file
                // watcher events.
                VirtualFileManager.getInstance().refreshWithoutFileWatcher(true);
            }
        };

        processListenerList.add(myListener);

        return processListenerList;
    }
}
