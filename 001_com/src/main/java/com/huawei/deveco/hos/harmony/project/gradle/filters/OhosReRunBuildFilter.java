/*
 * A console filter that keeps the Gradle re-run build link detection but makes the link rebuild
 * the captured task list through the project's GradleTaskInvoker.
 */
package com.huawei.deveco.hos.harmony.project.gradle.filters;

import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskInvoker;
import com.intellij.execution.filters.HyperlinkInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.execution.filters.GradleReRunBuildFilter;

/**
 * 运行重新构建Gradle任务
 */
public class OhosReRunBuildFilter extends GradleReRunBuildFilter {
    public OhosReRunBuildFilter(String buildWorkingDir) {
        super(buildWorkingDir);
    }

    @NotNull
    @Override
    protected HyperlinkInfo getHyperLinkInfo(List<String> tasks) {
        // The lambda captures the task list, and the invoker is looked up on each click from the
        // project passed to the hyperlink.
        return project -> {
            GradleTaskInvoker projectTaskInvoker = GradleTaskInvoker.getInstance(project);
            projectTaskInvoker.rebuild(tasks);
        };
    }
}
