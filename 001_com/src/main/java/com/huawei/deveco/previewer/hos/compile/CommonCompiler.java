/*
 * Starts a Gradle build that prepares previewer resources for one module, picking the task by the
 * engine type fixed at construction. compile hands the work to a pooled background thread, which
 * reads the module's facet and then takes the Java or JS path. Each path joins the module's Gradle
 * path prefix with a task name for the selected build variant. It then passes that string and the
 * callback to GradleExecutor.runTask. Engine types other than "java" and "js" start no task, and
 * the callback is then not passed on.
 */
package com.huawei.deveco.previewer.hos.compile;

import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.tools.idea.common.task.GradleTaskInfo;
import com.huawei.deveco.previewer.hos.gradle.GradleExecutor;
import com.huawei.deveco.previewer.hos.gradle.GradleTaskCallBack;
import com.huawei.deveco.previewer.hos.gradle.GradleUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * 编译公共类
 */
public class CommonCompiler {
    private static final Logger LOG = Logger.getInstance(CommonCompiler.class);

    /**
     * 编译命令执行过程互斥锁
     */
    private final Object buildLock;

    @NotNull
    private final Module module;
    @NotNull
    private final String engineType;

    public CommonCompiler(@NotNull Module module, @NotNull String engineType) {
        buildLock = new Object();
        this.module = module;
        this.engineType = engineType;
    }

    /**
     * Returns once the job is queued; taskCallback is handed to GradleExecutor.runTask on the
     * pooled thread.
     */
    public void compile(GradleTaskCallBack taskCallback) {
        synchronized (this.buildLock) {
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                HarmonyFacet facet = HarmonyFacet.getInstance(this.module);
                switch (this.engineType) {
                    case "java":
                        javaCompiler(taskCallback, facet);
                        break;
                    case "js":
                        jsCompiler(taskCallback, facet);
                        break;
                    default:
                        break;
                }
            });
        }
    }

    private void javaCompiler(GradleTaskCallBack taskCallback, HarmonyFacet facet) {
        String taskName = "";
        // Without a facet the task name stays empty, so the string given to runTask is the Gradle
        // path prefix alone.
        if (facet != null) {
            // 获取选择的variant
            taskName =
                    GradleTaskInfo.getBuildPreviewerResource(facet.getFacetProperties().getSelectedBuildVariant());
        }

        // Takes the prefix from GradleExecutor.getGradlePath, while the JS path uses
        // GradleUtil.getGradlePath.
        String task = GradleExecutor.getGradlePath(this.module) + taskName;
        GradleExecutor.runTask(task, this.module.getProject(), taskCallback);
    }

    private void jsCompiler(GradleTaskCallBack taskCallback, HarmonyFacet facet) {
        String taskName = "";
        // If the module has a previewer command, the JS previewer resource task for the selected
        // variant is run; otherwise the generate-resources task for that variant is run.
        if (GradleUtil.hasPreviewerCommand(this.module)) {
            if (facet != null) {
                // 获取选择的variant
                taskName =
                        GradleTaskInfo.getBuildJsPreviewerResource(facet.getFacetProperties().getSelectedBuildVariant());
            }

            String task = GradleUtil.getGradlePath(this.module) + taskName;
            GradleExecutor.runTask(task, this.module.getProject(), taskCallback);
        } else {
            if (facet != null) {
                // 获取选择的variant
                taskName = GradleTaskInfo.getGenerateResources(facet.getFacetProperties().getSelectedBuildVariant());
            }

            String task = GradleUtil.getGradlePath(this.module) + taskName;
            GradleExecutor.runTask(task, this.module.getProject(), taskCallback);
        }
    }

}
