/*
 * Inlines a C++ function definition into its call sites as an IntelliJ inline refactoring.
 * prepareInlineElement first validates the definition and then each reference. Validation records
 * an InlineMode for each call expression in the static maps of CPPInlineSettings, then returns
 * settings for inlining all references, only the current one, or whatever the dialog chooses. For
 * each usage, CPPInliner copies the callee and replaces parameter references, found by text
 * offset, with the call's arguments or parameter defaults. It then splices the body in as an
 * expression, a braced block, preceding statements or a rebuilt declaration or assignment, as the
 * recorded mode says. removeDefinition deletes the definition and unblocks the documents of every
 * recorded caller, so validation must run before inlining and the shared static state links both
 * phases.
 */
package com.huawei.ideacpp.refactoring.inline;

import com.huawei.ideacpp.psi.CPPAmbiguousBlockItem;
import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPBracketedExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPEmptyDeclaration;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.lang.refactoring.InlineHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps two flags between the validation in prepareInlineElement and the settings it returns; the
 * per-call results live in the static fields of CPPInlineSettings, not here.
 */
public class CPPFunctionInlineHandler implements CPPInlineHandler {
    /**
     * When true, prepareInlineElement skips the dialog and returns settings whose
     * isOnlyOneReferenceToInline is false, so every reference is inlined.
     */
    private boolean isInvokedOnDeclaration;
    /**
     * Set during callsAreInvalid once the invoked reference passes; it stays true only when some
     * other reference fails, which limits the refactoring to the invoked call.
     */
    private boolean canOnlyHandleCurrentCall = false;

    @Override
    public void setInvokedOnDeclaration(boolean isInvokedOnDeclaration) {
        this.isInvokedOnDeclaration = isInvokedOnDeclaration;
    }

    @Nullable
    @Override
    public Settings prepareInlineElement(@NotNull PsiElement element, @Nullable Editor editor, boolean isInvokedOnReference) {
        // the overload taking the collected references is used instead
        return Settings.CANNOT_INLINE_SETTINGS;
    }

    /**
     * Decides in a fixed order: refuse if validation fails, then declaration mode, then
     * current-call-only mode, then null in unit-test mode or for a definition that is not a
     * CPPNamedElement, and otherwise the dialog's choice.
     */
    @Nullable
    public Settings prepareInlineElement(@NotNull PsiElement definition, Collection<PsiReference> refs, @Nullable Editor editor, @Nullable PsiReference invokedOnReference) {
        // The maps are static, so leftovers from an earlier run would give stale modes to
        // inlineUsage and make reformatCallee touch documents this run never edited.
        CPPInlineSettings.callerDefs.clear();
        CPPInlineSettings.callModes.clear();
        if (cannotBeInlined(definition, refs, invokedOnReference, editor)) {
            return Settings.CANNOT_INLINE_SETTINGS;
        }
        if (this.isInvokedOnDeclaration) {
            // Settings is used as a lambda for isOnlyOneReferenceToInline; false means every
            // reference is inlined.
            return () -> false;
        }
        if (this.canOnlyHandleCurrentCall) {
            // True limits inlining to the reference the action was invoked on, because another
            // call failed validation.
            return () -> true;
        }
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            return null;
        }
        // The dialog gets the count from a fresh reference search, not from refs, and is shown the
        // first reference found, or null when none exist.
        Collection<PsiReference> searchRes = ReferencesSearch.search(definition).findAll();
        PsiReference ref = searchRes.isEmpty() ? null : searchRes.iterator().next();
        if (!(definition instanceof CPPNamedElement)) return null;
        CPPInlineLocalDialog dialog = new CPPInlineLocalDialog(definition.getProject(), (CPPNamedElement) definition, ref, searchRes.size(), true);

        if (!dialog.showAndGet()) {
            return Settings.CANNOT_INLINE_SETTINGS;
        }
        // Cancelling the dialog refuses the refactoring; otherwise the dialog's "this only" choice
        // becomes isOnlyOneReferenceToInline.
        return new CPPInlineSettings(dialog.isInlineThisOnly());
    }

    /**
     * Checks run in order: element type, then a non-empty body, then every call. callsAreInvalid
     * sets canOnlyHandleCurrentCall, which prepareInlineElement reads afterwards.
     */
    private boolean cannotBeInlined(PsiElement element, Collection<PsiReference> refs, @Nullable PsiReference invokedOnReference, Editor editor) {
        if (!(element instanceof CPPFunctionDefinition)) {
            return true;
        }
        CPPFunctionDefinition def = (CPPFunctionDefinition) element;
        if (declarationIsInvalid(def, editor)) {
            return true;
        }
        return callsAreInvalid(def, refs, invokedOnReference, editor);
    }

    /**
     * Returns false only when a body exists and has child elements. A missing or empty body shows
     * the hint and refuses, which also guarantees that callValid can index the last statement.
     */
    private boolean declarationIsInvalid(CPPFunctionDefinition def, Editor editor) {
        CPPCompoundStatement compoundStatement = def.getCompoundStatement();
        if (compoundStatement != null && compoundStatement.getChildren().length != 0) {
            return false;
        }
        CommonRefactoringUtil.showErrorHint(
            def.getProject(), editor, String.format(Locale.ROOT, "Cannot perform inline refactoring: %s",
                                                                                    "No statements to inline in the function"),
                                                                                            "Cannot inline method", null
        );
        return true;
    }

    /**
     * Returns true to refuse. For example, if the action was invoked on call A and A is valid
     * while call B fails, the flag stays true and false is returned, so only A is inlined. With no
     * invoked reference, B failing returns true and nothing is inlined.
     */
    private boolean callsAreInvalid(CPPFunctionDefinition def, Collection<PsiReference> refs, @Nullable PsiReference invokedOnReference, Editor editor) {
        // first check call from current reference, if there is one.
        if (invokedOnReference != null) {
            if (!callValid(def, invokedOnReference, editor)) {
                return true;
            }
            this.canOnlyHandleCurrentCall = true;
        }
        for (PsiReference ref : refs) {
            // skip analyzing current calls
            if (invokedOnReference != null && PsiEquivalenceUtil.areElementsEquivalent(ref.getElement(), invokedOnReference.getElement())) {
                continue;
            }
            boolean isCallValidness = callValid(def, ref, editor);
            if (!isCallValidness) {
                return !this.canOnlyHandleCurrentCall;
            }
        }
        // Every other call passed, so the flag is reset and all references can be inlined;
        // otherwise it would carry over to a later prepare on the same handler.
        this.canOnlyHandleCurrentCall = false;
        return false;
    }

    /**
     * Starts each call at NORMAL. callInExpressionValid may raise the mode to ASSIGNMENT and
     * boundVariablesAreValid may raise it to BLOCK, and the final mode is stored in callModes only
     * when every check passes. A reference that is not inside a call expression fails without a
     * hint.
     */
    private boolean callValid(CPPFunctionDefinition def, PsiReference ref, Editor editor) {
        CPPInlineSettings.inlineMode = InlineMode.NORMAL;
        CPPCompoundStatement compoundStatement = def.getCompoundStatement();
        if (compoundStatement == null) {
            throw new IllegalStateException("failed to get compound statement.");
        }
        // At least one statement is present, because declarationIsInvalid ran first, so
        // statements.length - 1 is a valid index.
        PsiElement[] statements = compoundStatement.getChildren();
        CPPCallExpression callNode = PsiTreeUtil.getParentOfType(ref.getElement(), CPPCallExpression.class);
        if (callNode == null) {
            return false;
        }
        // A call that initializes a declaration, as in int r = f(a);, needs a trailing return to
        // supply the value.
        if (callNode.getParent() instanceof CPPInitDeclarator) {
            if (!(statements[statements.length - 1] instanceof CPPReturnStatement)) {
                CommonRefactoringUtil.showErrorHint(
                    def.getProject(), editor, String.format(Locale.ROOT, "Cannot perform inline refactoring: %s",
                            "Must have return value to inline into an assignment"), "Cannot inline method", null
                );
                return false;
            }
        }
        // For a member function, the call must sit inside the same struct specifier; a free
        // function has no owner and skips this check.
        CPPStructSpecifier maybeFunctionOwner = PsiTreeUtil.getParentOfType(def, CPPStructSpecifier.class);
        if (maybeFunctionOwner != null && maybeFunctionOwner != PsiTreeUtil.getParentOfType(ref.getElement(), CPPStructSpecifier.class)) {
            CommonRefactoringUtil.showErrorHint(
                def.getProject(), editor, String.format(Locale.ROOT, "Cannot perform inline refactoring: %s",
                                                            "Cannot inline method calls outside of the struct itself"), "Cannot inline method", null);
            return false;
        }
        // A call directly under an expression statement or ambiguous block item stands alone; any
        // other parent means its value is used, so it must meet the expression rules.
        boolean isPartOfCallExpression = !(callNode.getParent() instanceof CPPExpressionStatement)
                && !(callNode.getParent() instanceof CPPAmbiguousBlockItem);
        if (isPartOfCallExpression && !callInExpressionValid(def, editor, statements, callNode)) {
            return false;
        }
        // This runs last, so a BLOCK mode set here replaces the NORMAL mode set above.
        if (!boundVariablesAreValid(def, ref, editor)) {
            return false;
        }
        // Keyed by the call expression, so inlineUsage can look the mode up again from its usage
        // element.
        CPPInlineSettings.callModes.put(callNode, CPPInlineSettings.inlineMode);
        return true;
    }

    /**
     * Rejects void callees. It picks ASSIGNMENT for a declaration initializer, or for an
     * assignment to a plain identifier, when the body ends in a return. Otherwise only a
     * single-statement body is accepted; for example, y = f(a) + 1 has an additive parent, so a
     * two-statement body is rejected.
     */
    private boolean callInExpressionValid(CPPFunctionDefinition def, Editor editor, PsiElement[] statements, CPPCallExpression callNode) {
        if (BuiltinType.VOID.isExactly(def.getReturnType())) {
            CommonRefactoringUtil.showErrorHint(
                def.getProject(), editor, String.format(Locale.ROOT, "Cannot perform inline refactoring: %s",
                "attempting to inline into expression, but return type is void"), "Cannot inline method", null);
            return false;
        }
        if (callNode.getParent() instanceof CPPInitDeclarator && statements[statements.length - 1] instanceof CPPReturnStatement) {
            CPPInlineSettings.inlineMode = InlineMode.ASSIGNMENT;
        } else if (callNode.getParent() instanceof CPPAssignExpression && statements[statements.length - 1] instanceof CPPReturnStatement
                && callNode.getParent().getFirstChild() instanceof CPPIdExpression) {
            CPPInlineSettings.inlineMode = InlineMode.ASSIGNMENT;
        } else if (statements.length > 1) {
            CommonRefactoringUtil.showErrorHint(
                def.getProject(), editor, String.format(Locale.ROOT, "Cannot perform inline refactoring: %s",
                "Too many statements to inline here"), "Cannot inline method", null);
            return false;
        }
        return true;
    }

    /**
     * Collects names declared by init declarators in the callee and in the enclosing caller
     * function, and treats names in both as conflicts. For example, if both declare tmp, the call
     * is wrapped in a block so the callee's tmp gets its own scope, unless one of the two checks
     * below refuses.
     */
    private boolean boundVariablesAreValid(CPPFunctionDefinition def, PsiReference ref, Editor editor) {
        Set<CPPName> calleeNames = new HashSet<>();
        for (CPPInitDeclarator declarator : PsiTreeUtil.findChildrenOfType(def, CPPInitDeclarator.class)) {
            calleeNames.add(declarator.getCPPName());
        }
        Set<CPPName> callerNames = new HashSet<>();
        CPPFunctionDefinition callerDef = PsiTreeUtil.getParentOfType(ref.getElement(), CPPFunctionDefinition.class);

        Collection<CPPInitDeclarator> declarations = PsiTreeUtil.findChildrenOfType(callerDef, CPPInitDeclarator.class);
        for (CPPInitDeclarator declarator : declarations) {
            callerNames.add(declarator.getCPPName());
        }
        // Names declared in both functions; an empty set needs no scoping and keeps the current
        // mode.
        Set<CPPName> boundNames = calleeNames.stream().filter(callerNames::contains).collect(Collectors.toSet());
        // They have different variable names, there cannot be conflicting names
        if (boundNames.isEmpty()) {
            return true;
        }
        CPPCallExpression call = PsiTreeUtil.getParentOfType(ref.getElement(), CPPCallExpression.class);
        if (call == null) {
            throw new IllegalStateException("failed to get parent of type.");
        }
        // A call that initializes a declaration or is assigned cannot be wrapped in a block, because
        // the declared name would then be scoped inside the braces and the assignment would be lost.
        if (call.getParent() instanceof CPPInitDeclarator || call.getParent() instanceof CPPAssignExpression) {
            CommonRefactoringUtil.showErrorHint(
                def.getProject(), editor, String.format(Locale.ROOT, "Cannot perform inline refactoring: %s",
                    "Conflicting declarations"), "Cannot inline method", null
            );
            return false;
        }

        // check if arguments in caller contain the conflict declarations.
        CPPArgumentList argumentList = call.getArgumentList();
        // Argument text is pasted into the block in place of parameters, so an argument naming the
        // caller's tmp would bind to the block's own tmp and change meaning; such calls are
        // refused.
        Collection<CPPNamedElement> vars = PsiTreeUtil.findChildrenOfAnyType(argumentList, CPPIdExpression.class, CPPAmbiguousIdentifier.class);
        for (CPPNamedElement var : vars) {
            if (boundNames.contains(var.getCPPName())) {
                CommonRefactoringUtil.showErrorHint(
                    def.getProject(), editor, String.format(Locale.ROOT,
                    "Cannot perform inline refactoring: %s", "Conflicting declarations"), "Cannot inline method", null
                );
                return false;
            }
        }
        // Makes statementInline wrap the whole body in braces instead of splicing it into the
        // caller's scope.
        CPPInlineSettings.inlineMode = InlineMode.BLOCK;
        return true;
    }

    /**
     * Deletes the definition together with a following whitespace or empty-declaration sibling, so
     * no blank gap or stray semicolon is left behind, and then unblocks the caller documents.
     */
    @Override
    public void removeDefinition(@NotNull PsiElement element, @NotNull Settings settings) {
        PsiElement nextWS = element.getNextSibling();
        if (nextWS instanceof PsiWhiteSpace || nextWS instanceof CPPEmptyDeclaration) {
            element.getParent().deleteChildRange(element, nextWS);
        } else {
            element.delete();
        }

        reformatCallee(element.getProject());
    }

    /**
     * For each recorded caller function or file, looks up its document and runs pending PSI
     * operations on it, which unblocks the document after the PSI edits made during inlining.
     */
    public void reformatCallee(Project project) {
        PsiDocumentManager psiDocManager = PsiDocumentManager.getInstance(project);
        for (PsiElement def : CPPInlineSettings.callerDefs) {
            Document document = FileDocumentManager.getInstance().getDocument(def.getContainingFile().getVirtualFile());
            if (document != null) {
                psiDocManager.doPostponedOperationsAndUnblockDocument(document);
                psiDocManager.doPostponedOperationsAndUnblockDocument(document);
            }
        }
    }

    /**
     * Returns a new inliner each time; it holds no state and reads the static maps filled during
     * prepareInlineElement.
     */
    @Nullable
    @Override
    public Inliner createInliner(@NotNull PsiElement element, @NotNull Settings settings) {
        if (!(element instanceof CPPFunctionDefinition)) {
            return null;
        }
        return new CPPFunctionInlineHandler.CPPInliner();
    }

    /**
     * Configuration for handling inlining in CPP code.
     */
    public static class CPPInlineSettings implements Settings {
        // Caller definitions, or files for calls outside any function, that received inlined code; their documents are unblocked after the definition is removed.
        static Set<PsiElement> callerDefs = new HashSet<>();

        // Mode chosen during validation for each call expression.
        static Map<PsiElement, InlineMode> callModes = new HashMap<>();

        /**
         * Static, so it is shared by every handler and every call. It is written during validation
         * and set again from callModes before each usage is inlined, so statementInline reads the
         * mode chosen for that call.
         */
        static InlineMode inlineMode = InlineMode.NORMAL;

        /**
         * Comes from the dialog's "inline this only" choice and is reported through
         * isOnlyOneReferenceToInline.
         */
        boolean isInlineSingleRef;

        /**
         * Constructs a new CPPInlineSettings object.
         *
         * @param isInlineSingleRef true if only a single reference is allowed to be inlined
         */
        public CPPInlineSettings(boolean isInlineSingleRef) {
            this.isInlineSingleRef = isInlineSingleRef;
        }

        @Override
        public boolean isOnlyOneReferenceToInline() {
            return isInlineSingleRef;
        }
    }

    /**
     * Does the tree edits for each usage. getConflicts returns null because all checks already ran
     * in prepareInlineElement.
     */
    private static class CPPInliner implements Inliner {
        @Nullable
        @Override
        public MultiMap<PsiElement, String> getConflicts(@NotNull PsiReference reference, @NotNull PsiElement referenced) {
            return null;
        }

        @Override
        public void inlineUsage(@NotNull UsageInfo usage, @NotNull PsiElement referenced) {
            if (!(referenced instanceof CPPFunctionDefinition)) return;
            CPPFunctionDefinition def = (CPPFunctionDefinition) referenced;
            // Remember the caller, or its file for a call outside any function, so its document
            // can be unblocked after the definition is removed.
            PsiElement callerDef = PsiTreeUtil.getParentOfType(usage.getElement(), CPPFunctionDefinition.class);
            if (callerDef != null) {
                CPPInlineSettings.callerDefs.add(callerDef);
            } else if (usage.getElement() != null) {
                CPPInlineSettings.callerDefs.add(usage.getElement().getContainingFile());
            }
            // Reloads the mode recorded for this call into the shared static field before
            // statementInline reads it; a call with no recorded mode falls back to NORMAL.
            CPPInlineSettings.inlineMode = CPPInlineSettings.callModes.getOrDefault(
                PsiTreeUtil.getParentOfType(usage.getElement(), CPPCallExpression.class), InlineMode.NORMAL);
            // Offsets are taken from the original definition but applied to the copy, which keeps
            // the original intact for the other usages.
            Map<Integer, List<Integer>> usageIndex = createUsagesScheme(def);
            // The definition's start offset turns an absolute offset into one relative to the
            // copy; for example, a definition starting at 100 with a parameter reference at 130 is
            // looked up at 30 in the copy.
            PsiElement[] children = substituteParameters(usage, (CPPFunctionDefinition) def.copy(), def.getFirstChild().getTextOffset(), usageIndex);
            // A body that is a single return becomes an expression; for example, int sq(int x) {
            // return x*x; } used in y = sq(b); becomes y = b*b;.
            if (children.length == 1 && children[0] instanceof CPPReturnStatement) {
                expressionInline(usage, children);
            } else {
                statementInline(usage, children);
            }
        }

        /**
         * Creates usage scheme for callee parameters on the provided definition
         * @param def callee CPPFunctionDefinition.
         * @return a map from each callee parameter index to the text offsets of its references
         */
        private Map<Integer, List<Integer>> createUsagesScheme(CPPFunctionDefinition def) {
            // Keys are parameter positions in declaration order, starting at 0, and values are
            // absolute text offsets of every reference to that parameter. For example, int f(int
            // a, int b) with b used twice gives {0: [...], 1: [o1, o2]}.
            Map<Integer, List<Integer>> indexes = new HashMap<>();
            CPPDirectFunctionDeclarator decl = def.getFunctionDeclarator().getDirectFunctionDeclarator();
            CPPParameterDeclaration[] params = new CPPParameterDeclaration[0];
            if (decl != null) {
                params = PsiTreeUtil.findChildrenOfType(decl, CPPParameterDeclaration.class).toArray(new CPPParameterDeclaration[0]);
            }
            for (int i = 0, paramsLength = params.length; i < paramsLength; i++) {
                CPPParameterDeclaration param = params[i];
                Collection<PsiReference> referencesToParameter = ReferencesSearch.search(param).findAll();
                List<Integer> offsets = new ArrayList<>();
                for (PsiReference ref : referencesToParameter) {
                    offsets.add(ref.getElement().getTextOffset());
                }
                indexes.put(i, offsets);
            }
            return indexes;
        }

        /**
         * Replaces parameter usages in the copied callee body with the call's arguments
         * and returns the resulting body statements.
         */
        private PsiElement[] substituteParameters(UsageInfo usage, CPPFunctionDefinition def, int definitionOffset, Map<Integer, List<Integer>> usageIndexes) {
            PsiElement element = usage.getElement();
            // The usage element must be the direct child of a call expression, the name being
            // called; anything else throws.
            if (element == null || !(element.getParent() instanceof CPPCallExpression)) {
                throw new UnsupportedOperationException();
            }
            CPPCallExpression call = (CPPCallExpression) element.getParent();
            CPPArgumentList argumentList = call.getArgumentList();
            PsiElement[] arguments = argumentList.getChildren();
            // Maps the usage variable expressions with the passed argument.
            // So each argument in usage can be found in multiple locations in callee definition.
            Map<PsiElement, List<PsiElement>> usageVariables = new HashMap<>();
            for (int i = 0, argumentsLength = arguments.length; i < argumentsLength; i++) {
                // Entries are removed as arguments are matched, so the entries left afterwards are
                // the parameters with no passed argument. For example, f(int a, int b = 5) called
                // as f(x) leaves only index 1.
                List<Integer> paramUsages = usageIndexes.remove(i);
                if (paramUsages != null) {
                    List<PsiElement> usages = new ArrayList<>();
                    for (int paramUsageIndex : paramUsages) {
                        // subtractExact throws on int overflow rather than wrapping; the relative
                        // offset finds a leaf in the copy, and its nearest identifier expression
                        // is the usage to replace.
                        PsiElement expr = PsiTreeUtil.getParentOfType(def.findElementAt(Math.subtractExact(paramUsageIndex, definitionOffset)),
                            CPPIdExpression.class, CPPAmbiguousIdentifier.class
                        );
                        if (expr != null) {
                            usages.add(expr);
                        }
                    }
                    PsiElement arg = arguments[i];
                    // Keyed by the argument element, so each argument maps to every place its
                    // parameter appears in the copied body.
                    usageVariables.put(arg, usages);
                }
            }
            // Defaults are substituted for every parameter left without a passed argument.
            if (!usageIndexes.isEmpty()) {
                usageVariableSizeNoneZero(def, definitionOffset, usageIndexes, usageVariables);
            }
            for (Map.Entry<PsiElement, List<PsiElement>> entry : usageVariables.entrySet()) {
                PsiElement argument = entry.getKey();
                for (PsiElement varUsage : entry.getValue()) {
                    // Complex arguments are parenthesized to keep precedence; for example,
                    // parameter a in a*2 with argument b+c becomes (b+c)*2 rather than b+c*2.
                    if (CPPPsiUtils.isExpressionComplex(argument)) {
                        PsiElement exprInParens = CPPElementFactory.produceExpression(argument, "(" + argument.getText() + ")", CPPBracketedExpression.class);
                        varUsage.replace(exprInParens);
                    } else {
                        // A separate copy of the argument is used for each usage, since one
                        // argument may replace several parameter references.
                        varUsage.replace(argument.copy());
                    }
                }
            }
            CPPCompoundStatement compoundStatement = def.getCompoundStatement();
            if (compoundStatement == null) {
                throw new IllegalStateException("Failed as the compoundStatement is null.");
            }
            // These are the statements of the substituted copy, which the callers of this method
            // insert into the caller.
            return def.getCompoundStatement().getChildren();
        }

        /**
         * For each parameter left without an argument, maps the parameter's own expression, taken
         * as its default, to its usages in the copy, so the loop in substituteParameters inserts
         * it like an argument. Indexes beyond the parameter count are skipped.
         */
        private void usageVariableSizeNoneZero(CPPFunctionDefinition def, int definitionOffset, Map<Integer, List<Integer>> usageIndexes
                , Map<PsiElement, List<PsiElement>> usageVariables) {
            CPPDirectFunctionDeclarator decl = def.getFunctionDeclarator().getDirectFunctionDeclarator();
            CPPParameterDeclaration[] params = new CPPParameterDeclaration[0];
            if (decl != null) {
                params = PsiTreeUtil.findChildrenOfType(decl, CPPParameterDeclaration.class).toArray(new CPPParameterDeclaration[0]);
            }
            // Arguments with default values are not passed. Use callee defined values to substitute them in the caller
            for (Map.Entry<Integer, List<Integer>> paramWithDefault : usageIndexes.entrySet()) {
                int paramNumber = paramWithDefault.getKey();
                // no such parameter
                if (paramNumber >= params.length) {
                    continue;
                }
                CPPParameterDeclaration parameter = params[paramNumber];
                List<PsiElement> usages = new ArrayList<>();
                for (int paramUsageIndex : paramWithDefault.getValue()) {
                    PsiElement expr = PsiTreeUtil.getParentOfType(def.findElementAt(Math.subtractExact(paramUsageIndex, definitionOffset)),
                        CPPIdExpression.class, CPPAmbiguousIdentifier.class
                    );
                    if (expr != null) {
                        usages.add(expr);
                    }
                }
                usageVariables.put(parameter.getExpression(), usages);
            }
        }

        /**
         * Inlines the provided usage in the caller definition
         * @param usage              the given UsageInfo.
         * @param children           the statements of the callee body to inline.
         */
        private void statementInline(UsageInfo usage, PsiElement[] children) {
            // In ASSIGNMENT mode the target is the nearest init declarator or assignment;
            // otherwise it is the enclosing statement.
            PsiElement call = usage.getElement();
            PsiElement elemToReplace = (CPPInlineSettings.inlineMode == InlineMode.ASSIGNMENT)
                ? PsiTreeUtil.getParentOfType(call, CPPInitDeclarator.class, CPPAssignExpression.class)
                : PsiTreeUtil.getParentOfType(call, CPPExpressionStatement.class, CPPAmbiguousBlockItem.class);
            if (elemToReplace == null) {
                throw new IllegalStateException("failed to get parent of type.");
            }
            if (CPPInlineSettings.inlineMode == InlineMode.BLOCK) {
                // Each statement's text is joined into a braced compound statement and parsed
                // again, so names the callee declares stay local to the block.
                StringJoiner blockText = new StringJoiner("\n");
                blockText.add("{");
                for (PsiElement child : children) {
                    // A return keeps only its value, so the caller goes on after the block.
                    blockText.add(child instanceof CPPReturnStatement
                        ? child.getText().replaceFirst("^return\\b\\s*", "") : child.getText());
                }
                blockText.add("}");
                PsiElement block = CPPElementFactory.produceStatement(elemToReplace, blockText.toString(), CPPCompoundStatement.class);
                elemToReplace.replace(block);
            } else if (CPPInlineSettings.inlineMode == InlineMode.NORMAL) {
                // All statements but the last go before the call statement in order, and the last
                // replaces it; a trailing return only leaves its value, if any, in place of the call.
                int childrenLength = children.length;
                // For example, body a++; return a; called as the statement f(x); inserts x++;
                // before it and then replaces the call with x.
                for (int i = 0; i < childrenLength; i++) {
                    PsiElement child = children[i];
                    if (i + 1 != childrenLength) {
                        elemToReplace.getParent().addBefore(child, elemToReplace);
                    } else if (child instanceof CPPReturnStatement) {
                        CPPExpression value = ((CPPReturnStatement) child).getExpression();
                        CPPCallExpression callExpr = PsiTreeUtil.getParentOfType(call, CPPCallExpression.class);
                        if (value == null) {
                            elemToReplace.delete();
                        } else if (callExpr != null) {
                            callExpr.replace(value);
                        }
                    } else {
                        elemToReplace.replace(child);
                    }
                }
            } else if (CPPInlineSettings.inlineMode == InlineMode.ASSIGNMENT) {
                // The enclosing declaration or expression statement; the leading body statements
                // go before it so they run before the value is stored. For example, int r = f(a);
                // with body int t = a*2; return t+1; becomes int t = a*2; followed by a
                // declaration of r initialized with t+1.
                PsiElement wholeStatement = PsiTreeUtil.getParentOfType(elemToReplace, CPPSimpleDeclaration.class, CPPExpressionStatement.class);
                if (wholeStatement == null) {
                    throw new IllegalStateException("failed to get parent of type.");
                }
                int childrenLength = children.length;
                for (int i = 0; i < childrenLength; i++) {
                    PsiElement child = children[i];
                    if (childrenLength != i + 1) {
                        wholeStatement.getParent().addBefore(child, wholeStatement);
                    } else {
                        // Validation required a trailing return for this mode, so the last
                        // statement supplies the stored value.
                        if (child instanceof CPPReturnStatement) {
                            PsiElement replacer = getReplacer(elemToReplace, (CPPReturnStatement) child);
                            elemToReplace.replace(replacer);
                        }
                    }
                }
            }
        }

        /**
         * The single return statement's first child element is taken as the returned value and
         * replaces the whole call expression.
         */
        private void expressionInline(@NotNull UsageInfo usage, PsiElement[] children) {
            PsiElement unwrappedReturn = children[0].getChildren()[0];
            PsiElement elemToReplace = PsiTreeUtil.getParentOfType(usage.getElement(), CPPCallExpression.class);
            if (elemToReplace != null && unwrappedReturn != null) {
                elemToReplace.replace(unwrappedReturn);
            }
        }

        /**
         * Rebuilds the target from text: for a declarator, from its declared simple name and the
         * returned expression; for an assignment, from the left-hand text and the returned
         * expression. The text is then parsed into the matching element type, and a return without
         * a value throws.
         */
        private PsiElement getReplacer(PsiElement elemToReplace, CPPReturnStatement child) {
            CPPReturnStatement ret = child;
            CPPExpression expr = ret.getExpression();
            if (expr == null) {
                throw new IllegalStateException("Failed to get expression.");
            }
            PsiElement replacer = null;
            if (elemToReplace instanceof CPPInitDeclarator) {
                CPPName cppName = ((CPPInitDeclarator)elemToReplace).getCPPName();
                if (cppName == null) {
                    throw new IllegalStateException("Failed to get CPPName.");
                }
                String newDeclTest = String.format(Locale.ROOT, "int %s = %s", cppName.getSimpleName(), expr.getText());
                replacer = CPPElementFactory.produceStatement(child, newDeclTest, CPPInitDeclarator.class);
            } else if (elemToReplace instanceof CPPAssignExpression) {
                String assignmentText = String.format(Locale.ROOT, "%s = %s", elemToReplace.getFirstChild().getText(), expr.getText());
                replacer = CPPElementFactory.produceStatement(child, assignmentText, CPPAssignExpression.class);
            }
            return replacer;
        }
    }
}
