/*
 * Runs an extract-function refactoring for C and C++ code. It starts from either the editor
 * selection or the caret inside a function definition, and picks a run of sibling statements or a
 * single expression. It collects the identifiers used there to work out parameters and a return
 * variable, then asks for a name and return type in a dialog. It then writes a new top-level
 * function definition and replaces the original code with a call to it. All of these steps share
 * one CPPCodeBlock, created per editor invocation, which carries the target, parameters, return
 * data and user choices from one step to the next. Failures go through reportError, which shows a
 * hint and always throws an ExecutionException that the entry points catch and log.
 */
package com.huawei.ideacpp.refactoring.extract;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPAmbiguousBlockItem;
import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDoWhileStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPForRangeStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPLabeledStatement;
import com.huawei.ideacpp.psi.CPPLinkageSpecification;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.mixin.CPPAmbiguousIdentifierMixin;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.IntroduceTargetChooser;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles the extract refactoring action; only the editor-based invoke does any work, while the
 * element-array overload is empty.
 */
public class CPPIntroduceCodeBlockHandler implements RefactoringActionHandler {
    /**
     * Records ExecutionExceptions that are caught and swallowed at the entry point and inside UI
     * callbacks.
     */
    private static final Logger LOG = Logger.getInstance(CPPIntroduceCodeBlockHandler.class);

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        CPPCodeBlock codeBlock = new CPPCodeBlock(project, editor);
        SelectionModel selectionModel = editor.getSelectionModel();
        try {
            if (selectionModel.hasSelection()) {
                processSelection(codeBlock, editor, file);
            } else {
                processCaret(codeBlock, editor, file);
            }
        } catch (ExecutionException ignored) {
            LOG.debug(ignored);
        }
    }

    /**
     * Maps the selection to PSI, trims whitespace at both edges, finds the enclosing function and
     * chooses between statement extraction and expression extraction; when the two ends fall in
     * one statement, it goes on as if the caret were on their common parent.
     */
    private void processSelection(CPPCodeBlock codeBlock, Editor editor, PsiFile file) throws ExecutionException {
        int startCaret = editor.getSelectionModel().getSelectionStart();
        int endCaret = editor.getSelectionModel().getSelectionEnd();
        PsiElement start = file.findElementAt(startCaret);
        // The selection end offset points past the last selected character, so the leaf is looked
        // up one character earlier to stay inside the selection.
        PsiElement end = file.findElementAt(endCaret - 1);
        if (start == null || end == null) {
            // reportError always throws, so nothing below runs with a null start or end.
            reportError(codeBlock, "Cannot extract a code block using this selection");
        }
        if (start instanceof PsiWhiteSpace) {
            start = CPPPsiUtils.skipWhitespace(start, true);
        }
        if (end instanceof PsiWhiteSpace) {
            end = CPPPsiUtils.skipWhitespace(end, false);
        }

        if (start == null || end == null) {
            throw new IllegalStateException("failed to find element.");
        }

        // A common parent that is the file itself means the selection spans top-level declarations
        // rather than code inside one function.
        PsiElement common = PsiTreeUtil.findCommonParent(start, end);
        if (common instanceof CPPFile) {
            reportError(codeBlock, "Cannot extract a code block using this selection");
        }
        // The lookup is non-strict, so a common parent that is itself a function definition is
        // accepted as the origin function.
        CPPFunctionDefinition function = PsiTreeUtil.getParentOfType(common, CPPFunctionDefinition.class, false);
        if (function == null) {
            reportError(codeBlock, "Extracted statements must belong to a function or a method");
        }
        codeBlock.setOriginFunction(function);
        CPPCompoundStatement functionBlock = function.getCompoundStatement();
        if (functionBlock == null) {
            throw new IllegalStateException("Failed to get compound statement.");
        }
        // statement1 is the nearest statement-like ancestor of the start leaf, and statement2 is
        // the ancestor of the end leaf that shares statement1's parent; for example, selecting
        // from inside `a = 1;` to inside `b = 2;` in one block yields those two statements.
        PsiElement statement1 = getStatementFromNode(start);
        PsiElement statement2 = getStatementFromNode(statement1, end);

        if (statement2 == null) {
            reportError(codeBlock, "Cannot extract a code block using this selection");
        }

        // Both ends lie in the same statement, so the selection is treated like a caret inside it
        // and expressions are collected from the common parent.
        if (Objects.equals(statement1, statement2)) {
            collectExpressionsFromNode(codeBlock, common, functionBlock);
        } else {
            // Walks raw siblings, so whitespace and comment nodes between statements are collected
            // too; the loop also ends at the end of the sibling chain if statement2 is never met.
            while (statement1 != null && !Objects.equals(statement1, statement2)) {
                codeBlock.getStatementsToExtract().add(statement1);
                statement1 = statement1.getNextSibling();
            }
            codeBlock.getStatementsToExtract().add(statement2);
            invoke(codeBlock);
        }
    }

    /**
     * Caret-based entry: the leaf under the caret must lie strictly inside a function definition
     * that has a body, and candidates are then collected upward from that leaf.
     */
    private void processCaret(CPPCodeBlock codeBlock, Editor editor, PsiFile file) throws ExecutionException {
        PsiElement starter = file.findElementAt(editor.getCaretModel().getOffset());
        if (starter == null) {
            reportError(codeBlock, "No elements to extract here");
        }
        CPPFunctionDefinition function = PsiTreeUtil.getParentOfType(starter, CPPFunctionDefinition.class);
        if (function == null) {
            reportError(codeBlock, "Extracted statements must belong to a function or a method");
        }
        codeBlock.setOriginFunction(function);
        CPPCompoundStatement functionBlock = function.getCompoundStatement();
        if (functionBlock == null) {
            throw new IllegalStateException("Failed to get compound statement.");
        }

        collectExpressionsFromNode(codeBlock, starter, functionBlock);
    }

    /**
     * A node that is a direct, non-whitespace child of the function body is extracted as one
     * statement. Otherwise every ancestor below the body that is an expression or expression
     * statement, but not a bare identifier expression, becomes a candidate, innermost first. No
     * candidates falls back to a declaration initializer, one candidate is used directly, and
     * several open a chooser.
     */
    private void collectExpressionsFromNode(CPPCodeBlock codeBlock, @NotNull PsiElement psiElement, CPPCompoundStatement functionBlock) throws ExecutionException {
        PsiElement starter = psiElement;
        List<PsiElement> exprs = new ArrayList<>();
        if (Objects.equals(starter.getParent(), functionBlock) && !(starter instanceof PsiWhiteSpace)) {
            codeBlock.setStatementsToExtract(Collections.singletonList(starter));
            invoke(codeBlock);
            return;
        }

        // The loop stops on the node whose parent is the body, so that top-level statement is
        // never a candidate; after the loop, starter is that statement, or null if the walk left
        // the tree without reaching the body.
        for (; starter != null && starter.getParent() != functionBlock; starter = starter.getParent()) {
            if ((starter instanceof CPPExpression || starter instanceof CPPExpressionStatement) && !(starter instanceof CPPIdExpression)) {
                exprs.add(starter);
            }
        }

        if (exprs.isEmpty()) {
            // starter is now the body-level statement, which lets a declaration such as `int n = a
            // * b;` offer its initializer.
            expressionIsEmpty(codeBlock, starter);
        } else if (exprs.size() == 1) {
            // A lone expression statement goes down the statement path, while any other expression
            // is extracted as an expression whose similar occurrences may also be replaced.
            if (exprs.get(0) instanceof CPPExpressionStatement) {
                codeBlock.getStatementsToExtract().add(exprs.get(0));
            } else {
                PsiElement element = exprs.get(0);
                if (element instanceof CPPPsiElement) {
                    codeBlock.setExpressionToExtract((CPPPsiElement) element);
                }
            }
        } else {
            // The chooser continues the refactoring asynchronously in its own callback, so this
            // path must return instead of reaching the invoke below.
            selectAndProcessExpression(codeBlock, exprs);
            return;
        }
        invoke(codeBlock);
    }

    /**
     * Accepts only a simple declaration with exactly two children whose second is an
     * init-declarator list holding one declarator with an initializer, and takes that initializer
     * as the expression; for `int n = a * b;` the expression is `a * b`.
     */
    private void expressionIsEmpty(CPPCodeBlock codeBlock, @Nullable PsiElement starter) throws ExecutionException {
        if (starter instanceof CPPSimpleDeclaration && starter.getChildren().length == 2) {
            if (starter.getChildren()[1] instanceof CPPInitDeclaratorList) {
                CPPInitDeclaratorList declList = (CPPInitDeclaratorList) starter.getChildren()[1];
                List<CPPInitDeclarator> declarators = declList.getInitDeclaratorList();
                // Declarations of several names, such as `int x = 1, y = 2;`, are rejected because
                // no single initializer can be chosen.
                if (declarators.size() == 1) {
                    CPPInitDeclarator initDecl = declarators.get(0);
                    if (initDecl.getInitializingExpression() != null) {
                        codeBlock.setExpressionToExtract(initDecl.getInitializingExpression());
                    } else {
                        reportError(codeBlock, "Cannot collect expressions from this selection");
                    }
                } else {
                    reportError(codeBlock, "Cannot collect expressions from this selection");
                }
            }
        } else {
            reportError(codeBlock, "Cannot collect expressions from this selection");
        }
    }

    /**
     * Lets the user choose one of several candidate expressions and continues extraction with it
     *
     * @param codeBlock the entity to be extracted
     * @param exprs     possibly extracted expressions
     */
    protected void selectAndProcessExpression(CPPCodeBlock codeBlock, List<PsiElement> exprs) {
        // Each candidate is labelled by its source text; the user's pick is routed the same way as
        // a single candidate, and because Pass cannot throw a checked exception, a failure inside
        // the callback is only logged.
        IntroduceTargetChooser.showChooser(codeBlock.getEditor(), exprs, new Pass<>() {
            @Override
            public void pass(PsiElement psiElement) {
                if (psiElement instanceof CPPExpressionStatement) {
                    codeBlock.getStatementsToExtract().add(psiElement);
                } else if (psiElement instanceof CPPPsiElement) {
                    codeBlock.setExpressionToExtract((CPPPsiElement) psiElement);
                }
                try {
                    invoke(codeBlock);
                } catch (ExecutionException ignored) {
                    LOG.warn("Ignored exception!");
                }
            }
        }, element -> element.getText());
    }

    /**
     * Function takes a statement that precedes the list of statements for extraction and returns an end of this list
     * Both arguments are supposed to be a child block of the same parent, which is checked
     *
     * @param anchor one of the nodes for extraction
     * @param start  already extracted ending node
     * @return statement sharing the anchor's parent, if successful; null otherwise
     */
    @Nullable
    private PsiElement getStatementFromNode(PsiElement anchor, PsiElement start) {
        // Climbs from start through statement-like ancestors until it reaches one that has the
        // same parent as anchor. start itself is checked first, and each getParentOfType step is
        // strict, so the climb always moves upward and ends with null when no statement-like
        // ancestor is left; for example, with anchor `a = 1;` and a token inside `b = 2;` in the
        // same block, the result is `b = 2;`.
        if (anchor == null) {
            return null;
        }

        // Declarations are included with the statement kinds, so a local variable definition can
        // be a boundary of the extracted range.
        final Class<? extends PsiElement>[] classesToFind = new Class[]{
                CPPLabeledStatement.class,
                CPPCompoundStatement.class,
                CPPExpressionStatement.class,
                CPPIfStatement.class,
                CPPSwitchStatement.class,
                CPPWhileStatement.class,
                CPPDoWhileStatement.class,
                CPPForStatement.class,
                CPPForRangeStatement.class,
                CPPReturnStatement.class,
                CPPTryStatement.class,
                CPPSimpleDeclaration.class};
        PsiElement statement = start;

        while (!Objects.equals(statement.getParent(), anchor.getParent())) {
            statement = PsiTreeUtil.getParentOfType(statement, classesToFind);

            if (statement == null) {
                return null;
            }
        }

        return statement;
    }

    @Nullable
    private PsiElement getStatementFromNode(PsiElement start) {
        final Class<? extends PsiElement>[] classesToFind = new Class[]{
                CPPLabeledStatement.class,
                CPPCompoundStatement.class,
                CPPExpressionStatement.class,
                CPPIfStatement.class,
                CPPSwitchStatement.class,
                CPPWhileStatement.class,
                CPPDoWhileStatement.class,
                CPPForStatement.class,
                CPPForRangeStatement.class,
                CPPReturnStatement.class,
                CPPTryStatement.class,
                CPPSimpleDeclaration.class};
        return PsiTreeUtil.getNonStrictParentOfType(start, classesToFind);
    }

    /**
     * Dispatches on whether an expression was chosen; if none was, the collected statement list is
     * extracted.
     */
    public void invoke(CPPCodeBlock codeBlock) throws ExecutionException {
        if (codeBlock.getExpressionToExtract() != null) {
            invokeExpressionExtraction(codeBlock);
        } else {
            invokeStatementsExtraction(codeBlock);
        }
    }

    /**
     * Gathers every element in the origin function that PSI-equivalence matches the chosen
     * expression; exactly one match goes straight to the refactoring, and any other count lets the
     * user choose whether to replace all occurrences.
     */
    private void invokeExpressionExtraction(CPPCodeBlock codeBlock) throws ExecutionException {
        CPPPsiElement expr = codeBlock.getExpressionToExtract();
        codeBlock.getSimilarBlocks().addAll(CPPPsiUtils.collectElementsInScope(codeBlock.getOriginFunction(),
                psiElement -> PsiEquivalenceUtil.areElementsEquivalent(psiElement, expr)));

        if (codeBlock.getSimilarBlocks().size() != 1) {
            selectReplaceMode(codeBlock);
        } else {
            performRefactoring(codeBlock);
        }
    }

    protected void selectReplaceMode(CPPCodeBlock codeBlock) {
        OccurrencesChooser.simpleChooser(codeBlock.getEditor())
                .showChooser(codeBlock.getExpressionToExtract(), codeBlock.getSimilarBlocks(), new Pass<>() {
                    @Override
                    public void pass(OccurrencesChooser.ReplaceChoice replaceChoice) {
                        // Only the ALL choice sets the flag that makes updateExpressionWithCall
                        // rewrite the other occurrences too.
                        codeBlock.setShouldReplaceAll(replaceChoice == OccurrencesChooser.ReplaceChoice.ALL);
                        try {
                            performRefactoring(codeBlock);
                        } catch (ExecutionException ignored) {
                            LOG.debug(ignored);
                        }
                    }
                });
    }

    private void invokeStatementsExtraction(CPPCodeBlock codeBlock) throws ExecutionException {
        performRefactoring(codeBlock);
    }

    /**
     * Parameters and the default return data must be computed first, because the dialog displays
     * them and code generation reads them.
     */
    protected void performRefactoring(CPPCodeBlock codeBlock) throws ExecutionException {
        calculateParameters(codeBlock);

        completeNewBlockDataAndRefactor(codeBlock);
    }

    /**
     * Writes the confirmed name and return type back into the shared code block;
     * completeNewBlockDataAndRefactor treats a non-null name as the sign that the user confirmed,
     * and cancel closes with exit code 1 without setting one.
     */
    private static class MyCPPExtractBlockDialog extends CPPExtractBlockDialog {
        private final CPPCodeBlock codeBlock;

        public MyCPPExtractBlockDialog(Project project, CPPCodeBlock myCodeBlock) {
            super(project, myCodeBlock);
            this.codeBlock = myCodeBlock;
        }

        @Override
        protected void doAction() {
            this.codeBlock.setName(getName());
            this.codeBlock.setReturnType(getReturnType());
            this.closeOKAction();
        }

        @Override
        public void doCancelAction() {
            super.close(1);
        }
    }

    protected void completeNewBlockDataAndRefactor(CPPCodeBlock codeBlock) throws ExecutionException {
        // The dialog and extraction run on the UI thread through invokeAndWait, and a checked
        // exception cannot leave the lambda, so it is kept here and rethrown on the calling
        // thread.
        AtomicReference<ExecutionException> ex = new AtomicReference<>();
        ApplicationManager.getApplication().invokeAndWait(() -> {
            CPPExtractBlockDialog dialog = new MyCPPExtractBlockDialog(codeBlock.getProject(), codeBlock);
            dialog.show();
            // A name that is still null means the dialog was cancelled, so no code is changed.
            if (codeBlock.getName() != null) {
                try {
                    extractCodeBlock(codeBlock);
                } catch (ExecutionException e) {
                    ex.set(e);
                }
            }
        });
        if (ex.get() != null) {
            throw ex.get();
        }
    }

    /**
     * This method calculates parameters for the extracted function. It iterates through variables
     * (or, more precisely, identifiers) of an expression (or a set of statements).
     * Each one of them is categorized into 3 origins:
     * - defined inside the expression (variable is not a parameter)
     * - defined in the scope of function (previous statements, consts, ...)
     * - defined outside the function (inherited, globals, ...)
     * For each of these categories different rules are applied except for the third one
     *
     * @param codeBlock the entity to be extracted
     */
    private void calculateParameters(CPPCodeBlock codeBlock) throws ExecutionException {
        CPPPsiElement expressionToExtract = codeBlock.getExpressionToExtract();
        if (expressionToExtract != null) {
            // A missing type is fatal only for C files; for other languages calculateReturn later
            // falls back to "auto".
            CPPType returnType = expressionToExtract.getType();
            if (returnType == null && expressionToExtract.getContainingFile().getLanguage().
                    equals(CLanguage.INSTANCE)) {
                reportError(codeBlock, "Cannot infer type of this expression");
            }
        }

        // Candidate variables are the identifier expressions and ambiguous identifiers inside the
        // expression or inside each selected statement, including any collected whitespace or
        // comment siblings.
        Collection<CPPPsiElement> maybeVars = new ArrayList<>();
        if (expressionToExtract != null) {
            maybeVars.addAll(CPPPsiUtils.collectElementsInScope(expressionToExtract, el -> el instanceof CPPIdExpression
                    || el instanceof CPPAmbiguousIdentifier));
        } else {
            for (PsiElement statement : codeBlock.getStatementsToExtract()) {
                maybeVars.addAll(CPPPsiUtils.collectElementsInScope(statement,
                        el -> el instanceof CPPIdExpression || el instanceof CPPAmbiguousIdentifier));
            }
        }
        List<CPPCodeBlock.CPPCodeBlockParameter> params = getCppCodeBlockParameters(codeBlock, maybeVars);
        // A null result leaves the code block's parameter list as it was.
        if (params == null) {
            return;
        }
        codeBlock.setParameters(params);
    }

    /**
     * Computes the parameters of the new block and its return value
     *
     * @param codeBlock the entity to be extracted
     * @param maybeVars possible variable candidates to analyze
     * @return parameters built from variables declared in the remaining code, or null if categorization stopped
     * @throws ExecutionException In case of errors, with fatality or a function showing an error
     */
    @Nullable
    private List<CPPCodeBlock.CPPCodeBlockParameter> getCppCodeBlockParameters(CPPCodeBlock codeBlock,
                                                                               Collection<CPPPsiElement> maybeVars) throws ExecutionException {
        // Each map goes from a simple name to all of its usages: names declared inside the block,
        // names declared elsewhere in the origin function, and names declared outside the
        // function.
        Map<String, List<PsiElement>> newBlockLocals = new HashMap<>();
        Map<String, List<PsiElement>> oldBlockLocals = new HashMap<>();
        Map<String, List<PsiElement>> accessible = new HashMap<>();
        if (!categorizeVariableUsages(codeBlock, maybeVars, newBlockLocals, oldBlockLocals,
                accessible)) {
            return null;
        }

        CPPPsiElement expressionToExtract = codeBlock.getExpressionToExtract();
        // The scan for later uses starts after the statement enclosing the expression, or after
        // the last extracted statement, and covers only the following siblings in that same block;
        // for example, when extracting `int t = a + b; t *= 2;` that is followed by `return t;`,
        // the later use of t makes t the return variable.
        PsiElement starter = expressionToExtract != null ? getStatementFromNode(expressionToExtract)
                : codeBlock.getStatementsToExtract().get(codeBlock.getStatementsToExtract().size() - 1);
        CPPNamedElement returnVariable = null;
        starter = starter == null ? null : starter.getNextSibling();
        while (starter != null) {
            List<CPPPsiElement> varsInStatement = CPPPsiUtils.collectElementsInScope(starter,
                    el -> el instanceof CPPIdExpression || el instanceof CPPAmbiguousIdentifier);

            for (CPPPsiElement element : varsInStatement) {
                if (element instanceof CPPNamedElement) {
                    returnVariable = chooseReturnVariable(newBlockLocals, element, returnVariable, codeBlock);
                }
            }
            starter = starter.getNextSibling();
        }

        calculateReturn(codeBlock, returnVariable);
        // Parameters come only from names declared in the origin function outside the block; block
        // locals and outside names never become parameters.
        return getCppCodeBlockParameters(oldBlockLocals);
    }

    private CPPNamedElement chooseReturnVariable(Map<String, List<PsiElement>> newBlockLocals, CPPPsiElement
            element, CPPNamedElement returnVariable, CPPCodeBlock codeBlock) throws ExecutionException {
        // Ambiguous identifiers are keyed by their raw text and other named elements by their
        // simple name, matching the keys that categorizeVariableUsages put into the map.
        String key;
        if (element instanceof CPPAmbiguousIdentifier) {
            key = element.getText();
        } else {
            CPPName name = ((CPPNamedElement) element).getCPPName();
            if (name == null) {
                throw new IllegalStateException("Failed to get cpp name.");
            }
            key = name.getSimpleName();
        }

        // The first later use of a name declared inside the block becomes the return variable. A
        // later use of a different such name aborts through reportError.
        if (newBlockLocals.containsKey(key)) {
            if (returnVariable == null) {
                returnVariable = (CPPNamedElement) element;
            } else {
                CPPName returnName = returnVariable.getCPPName();
                if (returnName == null || !key.equals(returnName.getSimpleName())) {
                    reportError(codeBlock, "Too many variables are used as return values");
                }
            }
        }
        return returnVariable;
    }

    /**
     * Builds one parameter per name from its first recorded usage. An identifier expression
     * supplies its own name and type and must have both. An ambiguous identifier takes the type of
     * the init-declarator it resolves to, or "auto" when that type is unknown or it resolves to
     * something else. Parameter order follows HashMap iteration, not source order.
     */
    private List<CPPCodeBlock.CPPCodeBlockParameter> getCppCodeBlockParameters(Map<String, List<PsiElement>> oldBlockLocals) {
        List<CPPCodeBlock.CPPCodeBlockParameter> params = new ArrayList<>();
        for (List<PsiElement> param : oldBlockLocals.values()) {
            if (param.isEmpty()) {
                continue;
            }
            String type;
            CPPName variableName;
            PsiElement variable = param.get(0);
            if (variable instanceof CPPIdExpression) {
                CPPIdExpression cppIdExp = (CPPIdExpression) variable;
                CPPName cppName = cppIdExp.getCPPName();
                CPPType cppType = cppIdExp.getType();
                if (cppName == null || cppType == null) {
                    throw new IllegalStateException("Failed as the cppName or cppType is null.");
                }
                params.add(new CPPCodeBlock.CPPCodeBlockParameter(cppName, cppType.toString()));
                continue;
            }

            if (variable instanceof CPPAmbiguousIdentifierMixin) {
                PsiReference psiReference = variable.getReference();
                if (psiReference == null) {
                    throw new IllegalStateException("Failed as the psiReference is null.");
                }
                PsiElement resolve = psiReference.resolve();
                if (resolve instanceof CPPInitDeclarator) {
                    CPPInitDeclarator cppInitDeclarator = (CPPInitDeclarator) resolve;
                    CPPType cppType = cppInitDeclarator.getType();
                    type = cppType != null ? cppType.toString() : "auto";
                } else {
                    type = "auto";
                }
                variableName = ((CPPAmbiguousIdentifierMixin) variable).getCPPName();
                if (variableName == null) {
                    throw new IllegalStateException("Failed as the cppName or cppType is null.");
                }
                params.add(new CPPCodeBlock.CPPCodeBlockParameter(variableName, type));
            }
        }
        return params;
    }

    /**
     * Expression extraction returns the expression's type, or "auto" when it is unknown. Statement
     * extraction returns the chosen return variable under its own name and type, or is "void" when
     * none was found. The dialog can still overwrite the return type afterwards.
     */
    private void calculateReturn(CPPCodeBlock codeBlock, CPPNamedElement returnVariable) {
        CPPPsiElement expressionToExtract = codeBlock.getExpressionToExtract();
        if (expressionToExtract != null) {
            CPPType type = expressionToExtract.getType();
            codeBlock.setReturnType(type == null ? "auto" : type.toString());
        } else {
            if (returnVariable != null) {
                CPPName name = returnVariable.getCPPName();
                if (name != null) {
                    codeBlock.setReturnName(name.getSimpleName());
                }
            }

            if (returnVariable != null) {
                CPPType type = returnVariable.getType();
                codeBlock.setReturnType(type == null ? "auto" : type.toString());
            } else {
                codeBlock.setReturnType("void");
            }
        }
    }

    /**
     * Separates identifiers into categories
     *
     * @param codeBlock      the entity to be extracted
     * @param maybeVars      possible variable candidates to analyze
     * @param newBlockLocals a map of identifiers defined within new code block
     * @param oldBlockLocals a map of identifiers defined within code that remains unchanged
     * @param accessible     a map of identifiers with unknown declaration position (probably globals, probably static ...)
     * @return true, if categorization has been finished successfully, false otherwise
     * @throws ExecutionException In case of errors, with fatality or a function showing an error
     */
    private boolean categorizeVariableUsages(CPPCodeBlock codeBlock, Collection<CPPPsiElement> maybeVars,
                                             Map<String, List<PsiElement>> newBlockLocals, Map<String, List<PsiElement>> oldBlockLocals, Map<String, List<PsiElement>> accessible) throws ExecutionException {
        // Called names, whose parent is a call expression, are skipped so that function names do
        // not become parameters. A name whose parent is a direct declarator is a declaration
        // inside the block, and later uses of that name are filed with it. So a use counts as
        // block-local only when its declaration comes earlier in maybeVars.
        for (PsiElement maybeVar : maybeVars) {
            if (maybeVar instanceof CPPIdExpression) {
                CPPName name = ((CPPIdExpression) maybeVar).getCPPName();
                if (name == null || maybeVar.getParent() instanceof CPPCallExpression) {
                    continue;
                }
                String simplenName = name.getSimpleName();

                if (maybeVar.getParent() instanceof CPPDirectDeclarator) {
                    newBlockLocals.compute(simplenName, (key, value) -> autovivifyingMap(value, maybeVar));
                } else if (newBlockLocals.containsKey(simplenName)) {
                    newBlockLocals.compute(simplenName, (key, value) -> autovivifyingMap(value, maybeVar));
                } else {
                    if (categorizeSource(codeBlock, name, maybeVar, oldBlockLocals, accessible)) {
                        return false;
                    }
                }
            } else if (maybeVar instanceof CPPAmbiguousIdentifier) {
                // Ambiguous identifiers count only when they resolve to an init-declarator with a
                // name; all others are skipped and never filed as block locals.
                PsiReference ref = maybeVar.getReference();
                PsiElement maybeDecl = null;
                if (ref != null) {
                    maybeDecl = ref.resolve();
                }

                if (!(maybeDecl instanceof CPPInitDeclarator)) {
                    continue;
                }

                CPPName name = ((CPPInitDeclarator) maybeDecl).getCPPName();
                if (name == null) {
                    continue;
                }

                if (categorizeSource(codeBlock, name, maybeVar, oldBlockLocals, accessible)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Resolves the usage; a name with no resolved declaration aborts. A declaration strictly
     * inside the origin function makes the name a candidate parameter, but assigning to such a
     * variable inside the block aborts the extraction. A declaration outside the function is
     * recorded as accessible, because the new top-level function can still refer to it by name.
     */
    private boolean categorizeSource(CPPCodeBlock codeBlock, CPPName name, PsiElement maybeVar,
                                     Map<String, List<PsiElement>> oldBlockLocals, Map<String, List<PsiElement>> accessible) throws ExecutionException {
        if (maybeVar == null) {
            throw new IllegalStateException("Failed as the PsiElement maybeVar is null.");
        }
        PsiElement source = maybeVar.getReference() == null ? null : maybeVar.getReference().resolve();
        if (source == null) {
            reportError(codeBlock, String.format(Locale.ROOT, "Variable %s has an unknown origin, cannot extract",
                    name.getSimpleName()));
        } else {
            if (PsiTreeUtil.isAncestor(codeBlock.getOriginFunction(), source, true)) {
                if (CPPPsiUtils.isAssignment(maybeVar.getParent())) {
                    reportError(codeBlock, "Cannot extract when an assignment is present");
                }
                oldBlockLocals.compute(name.getSimpleName(), (key, value) -> autovivifyingMap(value, maybeVar));
            } else {
                accessible.compute(name.getSimpleName(), (key, value) -> autovivifyingMap(value, maybeVar));
            }
        }
        // Every path that returns gives false; the failure cases leave through the exception
        // thrown by reportError instead.
        return false;
    }

    /**
     * A comfortable transplant from Perl autovivifying containers concept
     *
     * @param elementsList the list currently stored for a key, or null
     * @param newUsage     usage of the variable
     */
    private List<PsiElement> autovivifyingMap(List<PsiElement> elementsList, PsiElement newUsage) {
        // Used as the remapping function of Map.compute: it creates the list when the key is
        // absent and always returns a non-null list, so the key is always stored; two calls for
        // "a" leave a list of both usages.
        List<PsiElement> list = elementsList;
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(newUsage);
        return list;
    }

    /**
     * The definition and the call are built from text before the write action and are not yet in
     * the file. One write command then swaps the original code for the call, inserts the
     * definition before the origin function, adds separating whitespace and reformats the
     * function.
     */
    protected void extractCodeBlock(CPPCodeBlock codeBlock) throws ExecutionException {
        PsiElement def = generateDefinition(codeBlock);
        PsiElement newCall = generateCall(codeBlock);

        Project project = codeBlock.getProject();
        PsiElement newCallReformat = CodeStyleManager.getInstance(project).reformat(newCall);

        WriteCommandAction.runWriteCommandAction(project, () -> {
            if (codeBlock.getExpressionToExtract() != null) {
                updateExpressionWithCall(codeBlock, newCallReformat);
            } else {
                updateStatementWithCall(codeBlock, newCallReformat);
            }

            CPPFunctionDefinition originFunction = codeBlock.getOriginFunction();
            PsiElement maybeSpec = originFunction.getParent();
            // When the function sits inside a linkage specification, the new definition goes
            // before that whole specification at its parent's level instead of inside it.
            PsiElement parent = maybeSpec instanceof CPPLinkageSpecification ? maybeSpec.getParent() : maybeSpec;

            parent.addBefore(def, maybeSpec instanceof CPPLinkageSpecification ? maybeSpec : originFunction);

            String whiteSpaceAfterNewDecl = getSpaces();
            if (!whiteSpaceAfterNewDecl.isEmpty()) {
                // addChild places the whitespace before its anchor, so it ends up between the
                // inserted definition and the origin function or its linkage specification.
                parent.getNode().addChild(new PsiWhiteSpaceImpl(whiteSpaceAfterNewDecl),
                        maybeSpec instanceof CPPLinkageSpecification ? maybeSpec.getNode() : originFunction.getNode());
            }

            Document doc = PsiDocumentManager.getInstance(project).getDocument(originFunction.getContainingFile());
            if (doc != null) {
                // The PSI was changed directly at node level, so postponed document operations
                // must be flushed before the code style manager can reformat the function.
                PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(doc);
                CodeStyleManager.getInstance(project).reformat(originFunction);
            }
        });
    }

    @NotNull
    protected String getSpaces() {
        return "\n\n";
    }

    /**
     * When the call was produced as a block item, the whole enclosing expression statement is
     * replaced so that the statement's own semicolon is not left behind next to the call's. Every
     * replacement uses a fresh copy of the call. Other occurrences are rewritten only in
     * replace-all mode, and the original expression is skipped by identity because it has already
     * been replaced.
     */
    private void updateExpressionWithCall(CPPCodeBlock codeBlock, PsiElement newCallReformat) {
        CPPPsiElement expressionToExtract = codeBlock.getExpressionToExtract();
        PsiElement toReplace = newCallReformat instanceof CPPAmbiguousBlockItem &&
                expressionToExtract.getParent() instanceof CPPExpressionStatement
                ? expressionToExtract.getParent()
                : expressionToExtract;
        toReplace.replace(newCallReformat.copy());
        if (!codeBlock.isShouldReplaceAll()) {
            return;
        }
        for (PsiElement block : codeBlock.getSimilarBlocks()) {
            if (block == expressionToExtract) {
                continue;
            }
            toReplace = newCallReformat instanceof CPPAmbiguousBlockItem &&
                    block.getParent() instanceof CPPExpressionStatement ? block.getParent() : block;
            toReplace.replace(newCallReformat.copy());
        }
    }

    /**
     * The last selected statement becomes the call and the earlier ones are deleted, while
     * whitespace siblings are left in place so the surrounding layout stays.
     */
    private void updateStatementWithCall(CPPCodeBlock codeBlock, PsiElement newCallReformat) {
        List<PsiElement> statements = codeBlock.getStatementsToExtract();
        PsiElement last = statements.get(statements.size() - 1);
        last.replace(newCallReformat);

        if (statements.size() > 1) {
            for (int i = 0; i < statements.size() - 1; i++) {
                PsiElement statement = statements.get(i);
                if (!(statement instanceof PsiWhiteSpace)) {
                    statement.delete();
                }
            }
        }
    }

    /**
     * Generates text of a call and converts it into a CPPElement
     *
     * @param codeBlock the entity to be extracted
     * @return calculated PsiElement
     */
    @Nullable
    protected PsiElement generateCall(CPPCodeBlock codeBlock) {
        // With a return variable the call is a declaration, for example `int t = this->calc(a,
        // b);` in a non-static method, where the arguments come from formArguments; without one it
        // is a bare call statement.
        CPPFunctionDefinition originFunction = codeBlock.getOriginFunction();

        String returnName = codeBlock.getReturnName();
        if (returnName != null) {
            String callText = String.format(Locale.ROOT, "%s %s = %s%s(%s);",
                    codeBlock.getReturnType(),
                    returnName,
                    originFunction.isMethod() && !calculateStatic(codeBlock) ? "this->" : "",
                    codeBlock.getName(),
                    codeBlock.formArguments());
            return CPPElementFactory.produceStatement(originFunction, callText, CPPSimpleDeclaration.class);
        }
        // `this->` is added only inside a method whose specifiers do not mark it static.
        String callText = String.format(Locale.ROOT, "%s%s(%s);", originFunction.isMethod() && !calculateStatic(codeBlock) ? "this->" : "", codeBlock.getName(),
                codeBlock.formArguments());

        // The block-item form is preferred, except for an expression nested inside a larger
        // expression. Otherwise statement extraction uses an expression statement and expression
        // extraction uses a call expression.
        CPPAmbiguousBlockItem ambiguousItem = codeBlock.getExpressionToExtract() != null
                && !(codeBlock.getExpressionToExtract().getParent() instanceof CPPExpressionStatement)
                ? null : CPPElementFactory.produceStatement(originFunction, callText, CPPAmbiguousBlockItem.class);
        // Statement extraction falls back to an expression statement when no block item was
        // produced.
        if (codeBlock.getExpressionToExtract() == null) {
            return ambiguousItem != null ? ambiguousItem : CPPElementFactory.produceStatement(originFunction, callText, CPPExpressionStatement.class);
        }
        return ambiguousItem != null ? ambiguousItem : CPPElementFactory.produceStatement(originFunction, callText, CPPCallExpression.class);
    }

    protected PsiElement generateDefinition(CPPCodeBlock codeBlock) throws ExecutionException {
        // The body is `return <expr>;` for an expression, or the concatenated text of the selected
        // nodes followed by `return <name>;` when a return variable exists; an expression `a + b`
        // named sum with type int gives `int sum(<signature>) { return a + b; }`.
        StringBuilder content = new StringBuilder();
        CPPPsiElement expressionToExtract = codeBlock.getExpressionToExtract();
        if (expressionToExtract != null) {
            content = new StringBuilder(String.format(Locale.ROOT, "return %s;", expressionToExtract.getText()));
        } else {
            for (PsiElement statement : codeBlock.getStatementsToExtract()) {
                content.append(statement.getText());
            }
            String returnName = codeBlock.getReturnName();
            if (returnName != null) {
                content.append(String.format(Locale.ROOT, "return %s;", returnName));
            }
        }
        String text = String.format(Locale.ROOT, "%s%s %s(%s) { %s }", calculateStatic(codeBlock) ? "static " : "",
                codeBlock.getReturnType(),
                codeBlock.getName(),
                codeBlock.formSignature(),
                content.toString());
        // The text is parsed as a top-level definition in the context of the origin function, and
        // its identifiers are then renamed to the parameter names.
        CPPFunctionDefinition baseDefinition = CPPElementFactory.produceTopLevel(codeBlock.getOriginFunction(), text,
                CPPFunctionDefinition.class);
        return updateVariables(codeBlock, baseDefinition);
    }

    /**
     * Converts content of generated block to correct new block with valid names
     *
     * @param codeBlock  the entity to be extracted
     * @param definition generated function definition whose identifiers get renamed to the parameter names
     * @return updated CPPFunctionDefinition PsiElement
     */
    protected PsiElement updateVariables(CPPCodeBlock codeBlock, PsiElement definition) {
        // Maps each parameter's old name to its new name, so that every identifier expression in
        // the generated definition whose simple name is mapped gets replaced. Identifiers with no
        // mapping stay as they are, and when two parameters share an old name the later one wins.
        Map<String, String> nameMapping = new HashMap<>();
        for (CPPCodeBlock.CPPCodeBlockParameter parameter : codeBlock.getParameters()) {
            nameMapping.put(parameter.getOldName(), parameter.getName());
        }
        Collection<CPPIdExpression> identifiers = PsiTreeUtil.findChildrenOfType(definition, CPPIdExpression.class);

        for (CPPIdExpression id : identifiers) {
            CPPName cppName = id.getCPPName();
            if (cppName == null) {
                continue;
            }
            String simpleName = cppName.getSimpleName();
            String newName = nameMapping.get(simpleName);
            if (newName == null) {
                continue;
            }
            id.replace(generateVariableExpression(id, newName));
        }
        return definition;
    }

    @Nullable
    protected PsiElement generateVariableExpression(CPPIdExpression id, String newName) {
        return CPPElementFactory.produceIdExpression(id, newName);
    }

    private boolean calculateStatic(CPPCodeBlock codeBlock) {
        // A plain text check: any declaration specifier text that contains "static" makes the new
        // function static and drops the `this->` prefix from the call.
        PsiElement specs = codeBlock.getOriginFunction().getDeclarationSpecifiers();
        return specs != null && specs.getText().contains("static");
    }

    @Contract("_, _ -> fail")
    protected void reportError(CPPCodeBlock block, String message) throws ExecutionException {
        CommonRefactoringUtil.showErrorHint(block.getProject(), block.getEditor(),
                String.format(Locale.ROOT, "Cannot perform extract refactoring: %s", message),
                "Cannot extract code block", null);
        throw new ExecutionException(message);
    }

    /**
     * The element-array entry point does nothing; all work starts from the editor-based overload.
     */
    public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
    }
}
