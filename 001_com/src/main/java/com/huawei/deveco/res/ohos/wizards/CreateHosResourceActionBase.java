/*
 * Base for IDE actions that create resources. update shows and enables the action only when a
 * project is present, indexing is not running (unless a subclass reports dumb-awareness), the
 * project is an OHOS project and the IDE view offers a directory. actionPerformed hands control to
 * the subclass's showDialog, then selects in the view each element it returns. create is the hook
 * a validator such as InputTextValidator calls to make the element inside a chosen directory.
 */
package com.huawei.deveco.res.ohos.wizards;

import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * 创建资源的抽象类
 *
 */
public abstract class CreateHosResourceActionBase extends AnAction {

    protected CreateHosResourceActionBase(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    @NotNull
    protected abstract PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext);

    @NotNull
    protected abstract PsiElement[] create(String newName, PsiDirectory directory)
            throws Exception;

    @Override
    public final void actionPerformed(@NotNull AnActionEvent actionEvent) {
        DataContext dataContext = actionEvent.getDataContext();
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        // Without a project or an IDE view there is nowhere to create or select, so the action
        // silently does nothing.
        if (project == null || view == null) {
            return;
        }
        // showDialog must return a non-null array; an empty array means nothing was created, and
        // nothing is selected.
        PsiElement[] createdElements = showDialog(project, dataContext);
        for (PsiElement createdElement : createdElements) {
            view.selectElement(createdElement);
        }
    }

    protected boolean isEnabled(DataContext dataContext) {
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null) {
            return false;
        }
        // While indexes are being built the action is hidden, unless a subclass overrides
        // isDumbAware to return true.
        if (DumbService.getInstance(project).isDumb() && !isDumbAware()) {
            return false;
        }
        if (!ProjectUtils.isOhosProject(project)) {
            return false;
        }
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        // Needs at least one directory from the view, since creation needs a target directory.
        return view != null && view.getDirectories().length != 0;
    }

    public boolean isDumbAware() {
        return false;
    }

    public void update(@NotNull AnActionEvent actionEvent) {
        Presentation presentation = actionEvent.getPresentation();
        DataContext dataContext = actionEvent.getDataContext();
        boolean isEnabled = isEnabled(dataContext);
        // Enablement and visibility are tied together, so a disabled action is hidden rather than
        // greyed out.
        presentation.setEnabledAndVisible(isEnabled);
    }
}
