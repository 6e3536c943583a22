/*
 * Editor action that runs a C++ code generator, with all generator-specific behaviour supplied by
 * the handler given at construction. The action is valid only in non-compiled CPPFile files whose
 * file type is not CCodeFile.INSTANCE. Its menu text comes from the handler's chooser title, and
 * the handler's isAvailableForQuickList decides whether it is enabled. When triggered, it pulls
 * project, editor and PSI file from the event and passes them to the handler's invoke.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.filetypes.CCodeFile;
import com.huawei.ideacpp.psi.CPPFile;
import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.codeInsight.generation.actions.GenerateActionPopupTemplateInjector;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generate action Base.
 */
public class CppBaseGenerateAction extends CodeInsightAction implements GenerateActionPopupTemplateInjector {
    /**
     * Fixed for the action's lifetime; subclasses choose the generator only by passing it to the
     * constructor.
     */
    private final CppBaseGenerateHandler myHandler;

    protected CppBaseGenerateAction(CppBaseGenerateHandler handler) {
        myHandler = handler;
    }

    @Override
    protected void update(@NotNull Presentation presentation, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file, @NotNull DataContext dataContext, @Nullable String actionPlace) {
        presentation.setText(myHandler.getChooserTitle());
        super.update(presentation, project, editor, file, dataContext, actionPlace);
        // Runs after super.update, so the handler's availability check overrides any enabled state
        // the base class set.
        presentation.setEnabled(myHandler.isAvailableForQuickList(editor, file, dataContext));
    }

    @Override
    public boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        return isCFileWithClassesSupport(file);
    }

    /**
     * Example: a CPPFile whose type is CCodeFile.INSTANCE returns false, as does any compiled PSI
     * file, even one that is a CPPFile.
     */
    public static boolean isCFileWithClassesSupport(@NotNull PsiFile file) {
        if (!(file instanceof CPPFile)) {
            return false;
        }
        FileType fileType = file.getFileType();
        if (file instanceof PsiCompiledElement) {
            return false;
        }
        return fileType != CCodeFile.INSTANCE;
    }

    @NotNull
    @Override
    protected CodeInsightActionHandler getHandler() {
        return myHandler;
    }

    @Nullable
    @Override
    public AnAction createEditTemplateAction(DataContext dataContext) {
        // Returning null means the generate popup shows no template-editing entry for this action.
        return null;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        PsiFile psiFile = e.getData(CommonDataKeys.PSI_FILE);
        // All three values are needed by CodeInsightActionHandler.invoke, so a missing one fails
        // loudly instead of being passed on as null.
        if (project != null && editor != null && psiFile != null) {
            getHandler().invoke(project, editor, psiFile);
        } else {
            throw new IllegalStateException("Failed as the project or editor or psiFile is null.");
        }
    }
}
