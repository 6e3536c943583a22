/*
 * Opens a help page as the quick fix for a build issue. runQuickFix queues
 * InfoCenterUtil.jumpToFaq on the application event queue with the stored url and returns a future
 * that settles once that call has run. setUrl swaps the default url, so it must be called before
 * runQuickFix for the new page to be used.
 */
package com.huawei.deveco.hos.message.quickfix;

import com.huawei.deveco.common.message.infocenter.InfoCenterUtil;
import com.huawei.deveco.common.message.infocenter.PlaceEnum;
import com.huawei.deveco.hos.tools.idea.common.resources.HosBuildLogMessageProperties;
import com.intellij.build.issue.BuildIssueQuickFix;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.externalSystem.issue.BuildIssueException;
import com.intellij.openapi.project.Project;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

/**
 * 跳转帮助链接快速修复
 */
public class OpenHelpUrlQuickFix implements BuildIssueQuickFix {
    /**
     * id
     */
    public static final String ID = "helpUrl";
    /**
     * The default comes from the message key build.support.help.url and stays in use until setUrl
     * replaces it.
     */
    private String url = HosBuildLogMessageProperties.message("build.support.help.url");

    /**
     * 设置帮助文档链接
     *
     * @param url 帮助文档链接
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @NotNull
    @Override
    public String getId() {
        return ID;
    }

    @Override
    public CompletableFuture<?> runQuickFix(@NotNull Project project, @NotNull DataContext dataContext) {
        // The future is settled inside the queued task, so the caller learns the outcome after the
        // jump runs, not when this method returns.
        CompletableFuture<Runnable> future = new CompletableFuture<>();
        ApplicationManager.getApplication().invokeLater(() -> {
            try {
                InfoCenterUtil.jumpToFaq(PlaceEnum.COMPILE, url, project);
                // Completed with null because the future only signals that the jump finished.
                future.complete(null);
            } catch (BuildIssueException exception) {
                // A BuildIssueException from the jump is handed to the caller as a failed future.
                future.completeExceptionally(exception);
            }
        });
        return future;
    }
}
