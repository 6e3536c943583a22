/*
 * On project close, destroys the tracked build processes belonging to that project and stops the
 * daemons registered for its base path that carry one particular creator tag. Processes are
 * matched by identity against the project stored under HVIGOR_PROJECT_KEY in each handler's user
 * data, so processes of other open projects keep running.
 */
package com.huawei.hvigor.progress;

import com.huawei.hvigor.client.registry.DaemonClientRegistry;
import com.huawei.hvigor.client.registry.DaemonState;
import com.huawei.hvigor.run.HvigorRunManager;
import com.huawei.hvigor.utils.HvigorProcessUtil;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class ProjectStatusListener implements ProjectManagerListener {
    private static final Logger LOGGER = Logger.getInstance(ProjectStatusListener.class);
    /**
     * Destroys the running hvigor processes and stops the project daemons
     * created by the IDE when the project is closing.
     * 
     * @param project Project instance
     */
    @Override
    public void projectClosing(@NotNull Project project) {
        // Only the tracked processes of the closing project are destroyed.
        List<ProcessHandler> runningProcesses = HvigorRunManager.RUNNING_PROCESSES.stream()
            .filter(handler -> handler.getUserData(HvigorRunManager.HVIGOR_PROJECT_KEY) == project)
            .collect(Collectors.toList());
        // Logs the count only when there is something to destroy.
        if (runningProcesses.size() > 0) {
            LOGGER.info(String.format(Locale.ROOT, "%d processes running.", runningProcesses.size()));
            runningProcesses.forEach(ProcessHandler::destroyProcess);
        }
        // Daemons are looked up by base path, so a project without one skips the daemon step after
        // its processes are destroyed.
        if (project.getBasePath() == null) {
            return;
        }
        DaemonClientRegistry daemonClientRegistry = new DaemonClientRegistry();
        daemonClientRegistry.findAllProjectDaemon(project.getBasePath()).forEach(daemon -> {
            // Only daemons whose creator equals this literal are stopped; others registered for
            // the same path are left running, and Objects.equals tolerates a null creator.
            if (Objects.equals(daemon.getCreatedBy(), "deveco")) {
                // Records the daemon as STOPPED in the registry along with the given reason text.
                HvigorProcessUtil.killHvigorDaemon(daemon, DaemonState.STOPPED, daemonClientRegistry,
                    "Project closed and this daemon was created by Deveco.", true);
            }
        });
    }
}
