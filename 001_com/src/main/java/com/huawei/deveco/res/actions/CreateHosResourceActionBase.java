package com.huawei.deveco.res.actions;

import com.huawei.deveco.res.utils.ProjectUtil;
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
 * The action that invokes corresponding action dialog to create elements
 *
 */
public abstract class CreateHosResourceActionBase extends AnAction {
    /**
     * Instantiates a new Create hos action base.
     *
     * @param text        the text
     * @param description the description
     * @param icon        the icon
     */
    protected CreateHosResourceActionBase(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    /**
     * Shows the dialog when the user clicks the menu item.
     *
     * @param project     the project
     * @param dataContext data context.
     * @return the elements created by the dialog
     */
    @NotNull
    protected abstract PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext);

    /**
     * Create element.
     *
     * @param newName input name
     * @param view    Current dir
     * @return PsiElement elements
     * @throws Exception throw Exception
     */
    @NotNull
    protected abstract PsiElement[] create(String newName, PsiDirectory view) throws Exception;

    /**
     * This is final, so every subclass shares the same flow. Nothing happens without a project or
     * an IDE view. Every element returned by showDialog is selected in the view.
     */
    @Override
    public final void actionPerformed(@NotNull AnActionEvent actionEvent) {
        DataContext dataContext = actionEvent.getDataContext();
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null || view == null) {
            return;
        }
        // showDialog never returns null, so the loop needs no check. An empty array, such as from
        // a cancelled dialog, selects nothing.
        PsiElement[] elements = showDialog(project, dataContext);
        for (PsiElement element : elements) {
            view.selectElement(element);
        }
    }

    /**
     * Judge whether the action can be entered for the current context.
     *
     * @param dataContext Used to obtain project information.
     * @return true: Can enter the action. False: cannot enter the action.
     */
    protected boolean isEnabled(DataContext dataContext) {
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null) {
            return false;
        }
        // While the IDE is indexing, the action is blocked unless a subclass overrides isDumbAware
        // to return true.
        if (DumbService.getInstance(project).isDumb() && !isDumbAware()) {
            return false;
        }
        // Outside a project accepted by ProjectUtil.isHosProject the action never applies.
        if (!ProjectUtil.isHosProject(project)) {
            return false;
        }
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        // At least one directory must be selected in the view, because the new element is created
        // inside it.
        return view != null && view.getDirectories().length != 0;
    }

    /**
     * Returning false keeps the action unavailable during indexing. isEnabled relies on this.
     */
    @Override
    public boolean isDumbAware() {
        return false;
    }

    @Override
    public void update(@NotNull AnActionEvent actionEvent) {
        Presentation presentation = actionEvent.getPresentation();
        DataContext dataContext = actionEvent.getDataContext();
        // When the action does not apply it is hidden, not only greyed out.
        presentation.setEnabledAndVisible(isEnabled(dataContext));
    }
}
