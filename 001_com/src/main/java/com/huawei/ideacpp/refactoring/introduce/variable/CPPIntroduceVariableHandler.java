/*
 * Introduce Variable for C/C++ in the editor. invoke lists candidate expressions from the
 * selection or caret and lets the user pick one. introduce then collects the equivalent
 * expressions in the enclosing function and asks whether to replace one or all.
 * invokeScopeChooserCallback names the variable, types it, inserts the declaration before the
 * enclosing statement and replaces the occurrences in one write command. Naming, typing,
 * initializer text, in-place renaming and error display are protected hooks that a subclass may
 * change.
 */
package com.huawei.ideacpp.refactoring.introduce.variable;

import com.huawei.ideacpp.psi.CPPCallExpression;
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
import com.intellij.refactoring.IntroduceTargetChooser;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.ArrayList;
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
        // An empty list, meaning no expression or none inside a function, ends here with an error
        // hint.
        List<CPPExpression> expressions = findExpressions(editor, file);
        if (expressions.isEmpty()) {
            showCannotPerformError(project, editor, "Selected block should represent an expression in a function");
            return;
        }
        // The chooser shows each candidate's text; with a selection there is at most one
        // candidate.
        IntroduceTargetChooser.showChooser(editor, expressions, new Pass<>() {
            @Override
            public void pass(CPPExpression expression) {
                introduce(project, editor, file, expression);
            }
        }, PsiElement::getText);
    }

    private void introduce(Project project, Editor editor, PsiFile file, CPPExpression expression) {
        // Occurrences are searched only in the expression's own function. A candidate always has
        // one, since findExpressions keeps only expressions inside a function definition.
        CPPFunctionDefinition function = PsiTreeUtil.getParentOfType(expression, CPPFunctionDefinition.class);
        IntroduceOperation operation = new IntroduceOperation(project, editor, file);
        operation.setElement(expression);
        operation.setInitializer(expression);
        // Equivalence is structural, so every "a + b" in the function matches, the chosen one
        // included.
        List<PsiElement> occurrences = CPPPsiUtils.collectElementsInScope(function,
            psiElement -> PsiEquivalenceUtil.areElementsEquivalent(psiElement, expression));
        operation.setOccurrences(occurrences.toArray(PsiElement.EMPTY_ARRAY));
        OccurrencesChooser.<PsiElement>simpleChooser(editor).showChooser(expression, occurrences, new Pass<>() {
            @Override
            public void pass(OccurrencesChooser.ReplaceChoice choice) {
                // Any choice other than ALL replaces only the chosen expression.
                operation.setReplaceAll(choice == OccurrencesChooser.ReplaceChoice.ALL);
                try {
                    invokeScopeChooserCallback(operation);
                } catch (CPPRefactoringException e) {
                    // A refusal, such as an expression that is not in a block, is shown as a hint;
                    // both refusals are raised before anything is inserted.
                    showCannotPerformError(project, editor, e.getMessage());
                }
            }
        });
    }

    @Override
    public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
    }

    /**
     * The expressions of a function that the selection covers (the smallest one), else those at the caret, innermost
     * first; the name of a called function is no expression of its own.
     */
    private static List<CPPExpression> findExpressions(Editor editor, PsiFile file) {
        List<CPPExpression> expressions = new ArrayList<>();
        if (editor == null || file == null) {
            return expressions;
        }
        SelectionModel selection = editor.getSelectionModel();
        // A selection is searched from its start, so every parent found begins at or before it,
        // and coverage then needs only the end checked.
        int offset = selection.hasSelection() ? selection.getSelectionStart() : editor.getCaretModel().getOffset();
        CPPExpression expression = PsiTreeUtil.getParentOfType(file.findElementAt(offset), CPPExpression.class);
        // Walks outward from the innermost expression, so the list runs from smallest to largest.
        for (; expression != null; expression = PsiTreeUtil.getParentOfType(expression, CPPExpression.class)) {
            // In "foo(x)" the "foo" part is skipped, since it is the callee, not a value to
            // introduce.
            boolean isCallee = expression.getParent() instanceof CPPCallExpression
                && expression.getParent().getFirstChild() == expression;
            // With a selection from 5 to 12, an expression spanning 3 to 10 is dropped and one
            // spanning 3 to 15 is kept. Without a selection, every enclosing expression counts.
            boolean isCovering = !selection.hasSelection()
                || expression.getTextRange().getEndOffset() >= selection.getSelectionEnd();
            if (!isCallee && isCovering && PsiTreeUtil.getParentOfType(expression, CPPFunctionDefinition.class) != null) {
                expressions.add(expression);
            }
        }
        if (selection.hasSelection() && !expressions.isEmpty()) {
            // A selection yields only the smallest covering expression.
            return List.of(expressions.get(0));
        }
        return expressions;
    }

    /** Declares the variable before the statement holding the expression and replaces the occurrences. */
    protected void invokeScopeChooserCallback(IntroduceOperation operation) throws CPPRefactoringException {
        // Climbs to the statement directly inside a block; the declaration goes before it.
        PsiElement anchor = operation.getElement();
        while (anchor != null && !(anchor.getParent() instanceof CPPCompoundStatement)) {
            anchor = anchor.getParent();
        }
        if (anchor == null) {
            throw new CPPRefactoringException("The expression is not inside a block");
        }
        // The name is set before the text is built, since both the declaration and the
        // replacements use it.
        setupName(operation);
        if (operation.getName() == null) {
            throw new CPPRefactoringException("No name for the variable");
        }
        CPPType type = getType(operation);
        // With no known type, "auto" is used, so "foo(x)" gives "auto fooValue = foo(x);".
        String text = (type == null ? "auto" : type.toString()) + " " + operation.getName() + " = "
            + getInitializerText(operation) + ";";
        PsiElement statement = anchor;
        // A one-element array lets the lambda hand the inserted declaration back out for renaming.
        CPPSimpleDeclarationMixin[] declaration = new CPPSimpleDeclarationMixin[1];
        WriteCommandAction.runWriteCommandAction(operation.getProject(), REFACTORING_NAME, null, () -> {
            // The declaration is parsed in the statement's context. Text that does not parse as a
            // declaration ends the command with an exception before anything is inserted.
            CPPSimpleDeclarationMixin produced = CPPElementFactory.produceStatement(statement, text,
                CPPSimpleDeclarationMixin.class);
            if (produced == null) {
                throw new IllegalStateException("Not a declaration: " + text);
            }
            // Keeps the element as inserted in the tree, which later checks and renaming rely on.
            declaration[0] = (CPPSimpleDeclarationMixin) statement.getParent().addBefore(produced, statement);
            statement.getParent().addBefore(CPPElementFactory.produceWhiteSpace(statement), statement);
            PsiElement[] toReplace = operation.isReplaceAll() ? operation.getOccurrences()
                : new PsiElement[] {operation.getElement()};
            for (PsiElement occurrence : toReplace) {
                // An occurrence is replaced only if it is still valid, outside the new
                // declaration, within its block and starting after it. An equal expression earlier
                // in the function or in an outer block keeps its text, so the variable is never
                // used before its declaration.
                if (occurrence.isValid() && !PsiTreeUtil.isAncestor(declaration[0], occurrence, false)
                    && PsiTreeUtil.isAncestor(declaration[0].getParent(), occurrence, true)
                    && occurrence.getTextRange().getStartOffset() >= declaration[0].getTextRange().getEndOffset()) {
                    occurrence.replace(CPPElementFactory.produceIdExpression(occurrence, operation.getName()));
                }
            }
        });
        // Runs after the write command, with the inserted declaration.
        runInplaceRenaming(operation, declaration[0]);
    }

    protected String getInitializerText(IntroduceOperation operation) {
        return operation.getInitializer().getText();
    }

    /** The name of a called function or variable in the expression, else "value". */
    protected void setupName(IntroduceOperation operation) {
        // The search is depth-first, so in "foo(x) + 1" the first name found is "foo" and the
        // variable becomes "fooValue". An expression with no name, such as "1 + 2", gets "value".
        CPPIdExpression id = PsiTreeUtil.findChildOfType(operation.getInitializer(), CPPIdExpression.class, false);
        if (operation.getInitializer() instanceof CPPIdExpression) {
            id = (CPPIdExpression) operation.getInitializer();
        }
        operation.setName(id == null ? "value" : id.getText() + "Value");
    }

    protected CPPType getType(IntroduceOperation operation) {
        PsiElement initializer = operation.getInitializer();
        // Returns null for an element of another PSI, which the declaration then types as auto.
        return initializer instanceof CPPPsiElement ? ((CPPPsiElement) initializer).getType() : null;
    }

    /** Where the variable's name is then edited in place; the host's in-place rename is not run here. */
    protected void runInplaceRenaming(IntroduceOperation operation, CPPSimpleDeclarationMixin declaration) {
    }

    protected void showCannotPerformError(Project project, Editor editor, String message) {
        // Every refusal gets the same prefix and is shown as a hint at the editor.
        CommonRefactoringUtil.showErrorHint(project, editor, "Cannot perform refactoring.\n" + message,
            REFACTORING_NAME, null);
    }
}
