package com.huawei.ideacpp.refactoring.introduce.variable;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.mixin.CPPSimpleDeclarationMixin;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.refactoring.introduce.IntroduceOperation;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Refactor > Introduce Variable of C/C++: the expression selected (or at the caret) gets a local variable, declared
 * before the statement that holds it and initialized with it; the expression, or all the occurrences like it in
 * the function, are replaced by the variable's name.
 */
public class CPPIntroduceVariableHandler implements RefactoringActionHandler {
    private static final String REFACTORING_NAME = "Introduce Variable";

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        CPPExpression expression = findExpression(editor, file);
        CPPFunctionDefinition function = PsiTreeUtil.getParentOfType(expression, CPPFunctionDefinition.class);
        if (expression == null || function == null) {
            showCannotPerformError(project, editor, "Selected block should represent an expression in a function");
            return;
        }
        IntroduceOperation operation = new IntroduceOperation(project, editor, file);
        operation.setElement(expression);
        operation.setInitializer(expression);
        List<PsiElement> occurrences = CPPPsiUtils.collectElementsInScope(function,
            psiElement -> PsiEquivalenceUtil.areElementsEquivalent(psiElement, expression));
        operation.setOccurrences(occurrences.toArray(PsiElement.EMPTY_ARRAY));
        OccurrencesChooser.<PsiElement>simpleChooser(editor).showChooser(expression, occurrences, new Pass<>() {
            @Override
            public void pass(OccurrencesChooser.ReplaceChoice choice) {
                operation.setReplaceAll(choice == OccurrencesChooser.ReplaceChoice.ALL);
                try {
                    invokeScopeChooserCallback(operation);
                } catch (CPPRefactoringException e) {
                    showCannotPerformError(project, editor, e.getMessage());
                }
            }
        });
    }

    @Override
    public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
    }

    private static CPPExpression findExpression(Editor editor, PsiFile file) {
        if (editor == null || file == null) {
            return null;
        }
        SelectionModel selection = editor.getSelectionModel();
        if (selection.hasSelection()) {
            PsiElement start = file.findElementAt(selection.getSelectionStart());
            CPPExpression expression = PsiTreeUtil.getParentOfType(start, CPPExpression.class);
            while (expression != null && expression.getTextRange().getEndOffset() < selection.getSelectionEnd()) {
                expression = PsiTreeUtil.getParentOfType(expression, CPPExpression.class);
            }
            return expression;
        }
        return PsiTreeUtil.getParentOfType(file.findElementAt(editor.getCaretModel().getOffset()),
            CPPExpression.class);
    }

    /** Declares the variable before the statement holding the expression and replaces the occurrences. */
    protected void invokeScopeChooserCallback(IntroduceOperation operation) throws CPPRefactoringException {
        PsiElement anchor = operation.getElement();
        while (anchor != null && !(anchor.getParent() instanceof CPPCompoundStatement)) {
            anchor = anchor.getParent();
        }
        if (anchor == null) {
            throw new CPPRefactoringException("The expression is not inside a block");
        }
        setupName(operation);
        if (operation.getName() == null) {
            throw new CPPRefactoringException("No name for the variable");
        }
        CPPType type = getType(operation);
        String text = (type == null ? "auto" : type.toString()) + " " + operation.getName() + " = "
            + getInitializerText(operation) + ";";
        PsiElement statement = anchor;
        CPPSimpleDeclarationMixin[] declaration = new CPPSimpleDeclarationMixin[1];
        WriteCommandAction.runWriteCommandAction(operation.getProject(), REFACTORING_NAME, null, () -> {
            CPPSimpleDeclarationMixin produced = CPPElementFactory.produceStatement(statement, text,
                CPPSimpleDeclarationMixin.class);
            declaration[0] = (CPPSimpleDeclarationMixin) statement.getParent().addBefore(produced, statement);
            statement.getParent().addBefore(CPPElementFactory.produceWhiteSpace(statement), statement);
            PsiElement[] toReplace = operation.isReplaceAll() ? operation.getOccurrences()
                : new PsiElement[] {operation.getElement()};
            for (PsiElement occurrence : toReplace) {
                if (occurrence.isValid() && !PsiTreeUtil.isAncestor(declaration[0], occurrence, false)) {
                    occurrence.replace(CPPElementFactory.produceIdExpression(occurrence, operation.getName()));
                }
            }
        });
        runInplaceRenaming(operation, declaration[0]);
    }

    protected String getInitializerText(IntroduceOperation operation) {
        return operation.getInitializer().getText();
    }

    /** The name of a called function or variable in the expression, else "value". */
    protected void setupName(IntroduceOperation operation) {
        CPPIdExpression id = PsiTreeUtil.findChildOfType(operation.getInitializer(), CPPIdExpression.class, false);
        if (operation.getInitializer() instanceof CPPIdExpression) {
            id = (CPPIdExpression) operation.getInitializer();
        }
        operation.setName(id == null ? "value" : id.getText() + "Value");
    }

    protected CPPType getType(IntroduceOperation operation) {
        PsiElement initializer = operation.getInitializer();
        return initializer instanceof CPPPsiElement ? ((CPPPsiElement) initializer).getType() : null;
    }

    /** Where the variable's name is then edited in place; the host's in-place rename is not run here. */
    protected void runInplaceRenaming(IntroduceOperation operation, CPPSimpleDeclarationMixin declaration) {
    }

    protected void showCannotPerformError(Project project, Editor editor, String message) {
        CommonRefactoringUtil.showErrorHint(project, editor, "Cannot perform refactoring.\n" + message,
            REFACTORING_NAME, null);
    }
}
