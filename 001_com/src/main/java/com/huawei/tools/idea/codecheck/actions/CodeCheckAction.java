/*
 * The plain code-linter action: it delegates invocation and menu updates to the base class, labels
 * its popup entries "Code Linter", and checks with default fix parameters.
 */
package com.huawei.tools.idea.codecheck.actions;

import com.huawei.tools.idea.codecheck.model.FixParams;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 代码检查Action类
 *
 */
public class CodeCheckAction extends CheckBaseAction{

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
       super.actionPerformedImpl(event);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        super.updateAction(event, "Code Linter");
    }

    @Override
    public FixParams getFixParam() {
        return new FixParams();
    }
}
