/*
 * Offers and inserts a destructor for the C++ struct or class at the caret.
 * isAvailableForQuickList hides the action unless the file supports classes and the struct has a
 * body, a resolvable name and no destructor yet. invoke picks the declaration specifiers and
 * inserts "~Name()" with an empty body through HeaderImplUtils.addDeclWithOOB inside a write
 * command.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CppGenerateDestructorHandler extends CppBaseGenerateHandler {
    public CppGenerateDestructorHandler() {
        super("Destructor");
    }

    @Override
    public boolean isAvailableForQuickList(@NotNull Editor editor, @NotNull PsiFile file, @NotNull DataContext dataContext) {
        if (!CppBaseGenerateAction.isCFileWithClassesSupport(file)) return false;

        CPPStructSpecifier el = getCppStructSpecifier(editor, file);
        return el != null && el.getStructBody() != null
                && (getStructName(el) != null)
                && el.getDestructor() == null;
    }


    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull final PsiFile file) {
        CPPStructSpecifier el = getCppStructSpecifier(editor, file);
        String declSpecs;
        // A struct with subclasses gets a virtual destructor, so deleting a derived object through
        // a base pointer runs the derived destructor.
        if (el == null || !CPPHierarchyUtils.getSubclasses(el).isEmpty()) {
            declSpecs = "virtual ";
        } else {
            declSpecs = "";
        }

        // The insertion changes the PSI, so it must run inside a write command action.
        WriteCommandAction.runWriteCommandAction(project, null, null, () -> HeaderImplUtils.addDeclWithOOB(el, declSpecs, "~" + getStructName(el) + "()", "{\n\n}"));
    }
}
