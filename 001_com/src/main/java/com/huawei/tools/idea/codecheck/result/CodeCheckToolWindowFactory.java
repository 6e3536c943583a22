/*
 * Builds the Code Linter tool window's content: it picks the front-end page location from whether
 * the Darcula theme is active, wraps a new ResultContentPanel in a single non-pinned content, and
 * ties the panel's lifetime to the project. DumbAware lets the window be created while indexing is
 * still running.
 */
package com.huawei.tools.idea.codecheck.result;

import com.huawei.tools.idea.codecheck.utils.CodeCheckUtil;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.ui.UIUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Results tool window
 */
public class CodeCheckToolWindowFactory implements ToolWindowFactory, DumbAware {
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        Objects.requireNonNull(toolWindow, "toolWindow should not be null");
        // now using darcula theme status to judge front end theme
        String cefTarget = CodeCheckUtil.getFrontendHome(UIUtil.isUnderDarcula());
        ResultContentPanel resultPanel = new ResultContentPanel(project, cefTarget);
        ContentManager contentManager = toolWindow.getContentManager();
        Content content = contentManager.getFactory().createContent(resultPanel, null, false);
        contentManager.addContent(content);
        content.setCloseable(true);
        content.setPreferredFocusableComponent(resultPanel);
        // Registering the panel as a child of the project makes the platform call its dispose()
        // when the project closes, which releases the browser and router.
        Disposer.register(project, resultPanel);
    }
}
