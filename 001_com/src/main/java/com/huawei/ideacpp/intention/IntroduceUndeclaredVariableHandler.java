/*
 * Reuses the introduce-variable refactoring to declare a variable from a bare reference. invoke
 * fills an IntroduceOperation whose element, initializer and only occurrence are all that
 * reference, then passes it to the inherited scope chooser. The overrides supply a constant
 * initializer text, the reference's own name and no type. runInplaceRenaming then turns the
 * declaration's type into a template field prefilled with "auto" and its initializer into an empty
 * field.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.mixin.CPPSimpleDeclarationMixin;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.refactoring.introduce.IntroduceOperation;
import com.huawei.ideacpp.refactoring.introduce.variable.CPPIntroduceVariableHandler;
import com.huawei.ideacpp.refactoring.introduce.variable.CPPRefactoringException;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class IntroduceUndeclaredVariableHandler extends CPPIntroduceVariableHandler {
    private CPPNamedElement variable;

    public IntroduceUndeclaredVariableHandler(CPPNamedElement variable) {
        this.variable = variable;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile currentFile, DataContext dataContext) {
        try {
            // The same reference serves as element, initializer and single occurrence, so the
            // declaration is built around the spot where the name is used.
            IntroduceOperation operation = new IntroduceOperation(project, editor, currentFile);
            operation.setElement(variable);
            operation.setInitializer(variable);
            operation.setOccurrences(new PsiElement[]{variable});
            operation.setReplaceAll(true);
            invokeScopeChooserCallback(operation);
        } catch (CPPRefactoringException e) {
            // Refactoring failures are reported to the user as an error message instead of
            // propagating.
            showCannotPerformError(project, editor, e.getMessage());
        }
    }

    @Override
    protected String getInitializerText(IntroduceOperation operation) {
        // Returns the same text for every operation; runInplaceRenaming later makes the first
        // declarator's initializer an empty template field.
        return "PLACEHOLDER_TEXT_FOR_UNDECLARED_VARIABLE_INITIALIZER";
    }

    @Override
    protected void setupName(IntroduceOperation operation) {
        // Without a CPPName no name is set on the operation.
        CPPName cppName = variable.getCPPName();
        if (cppName != null) {
            operation.setName(cppName.getSimpleName());
        }
    }

    @Override
    protected CPPType getType(IntroduceOperation operation) {
        // No type is inferred; runInplaceRenaming puts "auto" in the type position for the user to
        // change.
        return null;
    }

    @Override
    protected void runInplaceRenaming(IntroduceOperation operation, CPPSimpleDeclarationMixin declaration) {
        WriteCommandAction.runWriteCommandAction(
                operation.getProject(),
                () -> {
                    TemplateBuilder builder = TemplateBuilderFactory.getInstance().createTemplateBuilder(declaration);
                    // The declaration specifiers become an editable field that starts as "auto".
                    builder.replaceElement(declaration.getDeclarationSpecifiers(), "auto");
                    CPPInitDeclaratorList initDeclaratorList = declaration.getInitDeclaratorList();
                    if (initDeclaratorList == null) {
                        throw new IllegalStateException("Failed to get init declarator list.");
                    }
                    // Only the first init-declarator is read; the generated declaration is
                    // expected to hold exactly one.
                    CPPExpression expression = initDeclaratorList.getInitDeclaratorList().get(0).getExpression();
                    if (expression == null) {
                        throw new IllegalStateException("Failed to get expression.");
                    }
                    // The initializer becomes an empty field, so the user types the value after
                    // the type.
                    builder.replaceElement(expression, "");
                    // The editor's in-place rename setting decides whether the template runs
                    // inline.
                    builder.run(operation.getEditor(), operation.getEditor().getSettings().isVariableInplaceRenameEnabled());
                });
    }
}
