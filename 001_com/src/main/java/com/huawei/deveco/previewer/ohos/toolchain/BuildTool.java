package com.huawei.deveco.previewer.ohos.toolchain;

import com.huawei.deveco.previewer.ohos.TaskResultCallable;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * The abstract class of build tool, which is responsible for building and operating tools.
 *
 */
public abstract class BuildTool {
    /**
     * TaskResultCallable task callback interface
     */
    @NotNull
    protected TaskResultCallable callable;

    /**
     * May stay null. Compile lines are then dropped.
     */
    protected Consumer<String> outputAndErrorLogListener;

    /**
     * Build tool start building tasks
     */
    public abstract void run();

    /**
     * Build tool stops building tasks
     */
    public abstract void stop();

    /**
     * Judge whether the tool handles working conditions
     *
     * @return {@code true} is workflow, {@code false} is not workflow
     */
    public abstract boolean isProcessOnWork();

    /**
     * The access portal for compiling output and error logs
     *
     * @param logListener pass in the compile log listener
     *
     */
    public void setOutputAndErrorLogListener(Consumer<String> logListener) {
        this.outputAndErrorLogListener = logListener;
    }

    /**
     * Forwards one compile line with a "[Compile Result] " prefix. Blank lines are skipped, and so
     * is all output while the preview is starting without optimize.
     */
    protected void handleCompileMessageLine(String line, Project project) {
        // With no PreviewManager this counts as false, so the line is still forwarded.
        if (PreviewManager.getInstance(project).map(PreviewManager::isStartingWithoutOptimize).orElse(false)) {
            return;
        }
        if (StringUtil.isEmpty(line.trim())) {
            return;
        }
        if (outputAndErrorLogListener != null) {
            outputAndErrorLogListener.accept("[Compile Result] " + line);
        }
    }
}
