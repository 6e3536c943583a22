/*
 * Fills the recent-projects list with actions that run the environment check before reopening.
 * createOpenAction builds one ReopenMyProjectAction per entry and takes its names from
 * RecentProjectsManagerBase when that manager is available. On click, the action blocks re-entry
 * with an AtomicBoolean. For a path that exists, it routes the open through
 * OpenProjectUtil.openRecentProject with the platform reopen as the callback; for a missing path,
 * it calls the platform reopen directly.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.open;

import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.OpenProjectUtil;
import com.intellij.ide.RecentProjectListActionProvider;
import com.intellij.ide.RecentProjectsManager;
import com.intellij.ide.RecentProjectsManagerBase;
import com.intellij.ide.ReopenProjectAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.SystemIndependent;

public class OpenRecentProjectActionProvider extends RecentProjectListActionProvider {
    @NotNull
    @Override
    protected ReopenProjectAction createOpenAction(@NotNull String path, @NotNull Set<String> duplicates) {
        RecentProjectsManager instance = RecentProjectsManager.getInstance();
        // Without the base manager no names are known, so the action gets null project and display
        // names.
        if (!(instance instanceof RecentProjectsManagerBase recentProjectManager)) {
            return new ReopenMyProjectAction(path, null, null);
        }
        String displayName = recentProjectManager.getDisplayName(path);
        String projectName = recentProjectManager.getProjectName(path);
        if (StringUtils.isBlank(displayName)) {
            // A blank display name falls back to the project name. If another recent entry shares
            // that name, the full path in system form is used instead, so two entries named demo
            // show their separate directories.
            displayName = duplicates.contains(projectName) ? FileUtil.toSystemDependentName(path) : projectName;
        }
        return new ReopenMyProjectAction(path, projectName, displayName);
    }

    /**
     * 最近项目列表中, 打开指定工程的处理
     */
    static class ReopenMyProjectAction extends ReopenProjectAction {
        private static final Logger LOG = Logger.getInstance(ReopenMyProjectAction.class);

        /**
         * Starts true, and the first click sets it to false. It is set back only when the
         * environment check fails or an exception is caught, so after a successful dispatch, later
         * clicks on the same instance return at once.
         */
        private final AtomicBoolean canOpenProject = new AtomicBoolean(true);

        private final String projectPath;

        public ReopenMyProjectAction(@NotNull @SystemIndependent String projectPath, String projectName,
                                     String displayName) {
            super(projectPath, projectName, displayName);
            this.projectPath = projectPath;
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            if (!this.canOpenProject.compareAndSet(true, false)) {
                return;
            }
            try {
                if (!EnvCheckUtil.checkBaseEnvPathAndRepair()) {
                    canOpenProject.compareAndSet(false, true);
                    return;
                }
                Path file = Paths.get(this.projectPath).normalize();
                if (Files.exists(file)) {
                    VirtualFile virtualFile = VfsUtil.findFile(file, true);
                    OpenProjectUtil.openRecentProject(virtualFile, () -> {
                        super.actionPerformed(event);
                    });
                } else {
                    super.actionPerformed(event);
                }
            } catch (Throwable e) {
                LOG.warn(e.getMessage());
                this.canOpenProject.compareAndSet(false, true);
            }
        }
    }
}
