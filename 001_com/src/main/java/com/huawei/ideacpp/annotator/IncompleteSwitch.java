/*
 * Checks each switch statement whose controlling expression has an enum type against that enum's
 * enumerators. A nested processor walks the switch subtree, collecting the case labels that belong
 * to this switch and halting at its own default label. annotate then matches each case expression
 * to an enumerator and crosses it off a list. The first case that names a repeated or foreign
 * enumerator gets a warning and ends the check, while non-reference case values are flagged one by
 * one. If no default was found and enumerators remain, the switch head is flagged with two quick
 * fixes.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.HandleEveryCase;
import com.huawei.ideacpp.intention.MakeDefaultSwitch;
import com.huawei.ideacpp.psi.CPPCaseStatement;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSwitchStatement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IncompleteSwitch implements Annotator {
    /**
     * Tree walker passed to PsiTreeUtil.processElements; returning false stops the walk and makes
     * processElements return false as well. A label is kept only when its nearest enclosing switch
     * is equivalent to the one given here, so labels of nested switches are skipped.
     */
    public class InCompleteSwitchProcessor extends PsiElementProcessor.CollectElements<PsiElement> {
        private final CPPSwitchStatement switchStatement;

        public InCompleteSwitchProcessor(CPPSwitchStatement switchStatement) {
            this.switchStatement = switchStatement;
        }

        @Override
        public boolean execute(@NotNull PsiElement each) {
            // The walk stops at this switch's default label, so case labels placed after it in the
            // text are never collected.
            if (each instanceof CPPDefaultStatement) {
                CPPSwitchStatement theSwitchStatement = PsiTreeUtil.getParentOfType(each, CPPSwitchStatement.class);
                if (theSwitchStatement == null) {
                    return true;
                }
                if (!PsiEquivalenceUtil.areElementsEquivalent(switchStatement, theSwitchStatement)) {
                    return true;
                }
                return false; // found the default of this switch, stop
            } else if (!(each instanceof CPPCaseStatement)) {
                return true;
            }
            CPPSwitchStatement theSwitchStatement = PsiTreeUtil.getParentOfType(each, CPPSwitchStatement.class);
            if (theSwitchStatement == null) {
                return true;
            }
            if (!PsiEquivalenceUtil.areElementsEquivalent(switchStatement, theSwitchStatement)) {
                return true;
            }
            super.execute(each);
            return true;
        }
    }

    private PsiElementProcessor.CollectElements<PsiElement> createProcessor(CPPSwitchStatement switchStatement) {
        return new InCompleteSwitchProcessor(switchStatement);
    }

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPSwitchStatement switchStatement)) {
            return;
        }
        // A switch with no parsed expression, or whose expression type is not an enum, is left
        // alone.
        CPPExpression tmpExpr = switchStatement.getExpression();
        if (tmpExpr == null) {
            return;
        }
        CPPType type = tmpExpr.getType();
        if (!(type instanceof EnumType enumType)) {
            return;
        }
        // canProcess below is true only when the walk finished without meeting this switch's
        // default label.
        PsiElementProcessor.CollectElements<PsiElement> processor = createProcessor(switchStatement);

        // collect the case statements of this switch; stops at its default statement
        boolean canProcess = PsiTreeUtil.processElements(switchStatement, processor);

        Collection<CPPCaseStatement> caseStatements = ContainerUtil.filterIsInstance(processor.getCollection(), CPPCaseStatement.class); // case statements of this switch
        List<com.huawei.ideacpp.psi.CPPEnumerator> enumerators = enumType.getSpecifier().getEnumeratorList(); // get enumerators of this enum type
        // Example with enum Color {RED, GREEN, BLUE}: the cases RED, GREEN, RED remove RED and
        // GREEN from the list. The second RED fails to remove and goes to
        // annotateDuplicateOrWrong, and the method returns before any missing-cases report.
        for (CPPCaseStatement caseStatement : caseStatements) {
            tmpExpr = caseStatement.getExpression();
            if (tmpExpr == null) {
                continue;
            }
            PsiReference reference = tmpExpr.getReference();
            if (reference == null) {    // not a reference, so it cannot name an enumerator
                // Flagging carries on after this, so every literal such as case 5 gets its own
                // warning, unlike the enumerator path, which returns.
                annotateWrong(holder, tmpExpr, caseStatement, enumType);
                continue;
            }
            // A reference that resolves to null or to something other than an enumerator is
            // skipped by the check below with no warning.
            PsiElement resolve = reference.resolve();
            // an enumerator is removed from the list; if that fails it is reported as duplicate or wrong
            if (!(resolve instanceof com.huawei.ideacpp.psi.CPPEnumerator) || enumerators.remove(resolve)) {
                continue;
            }
            annotateDuplicateOrWrong(holder, (com.huawei.ideacpp.psi.CPPEnumerator) resolve, caseStatement, enumType);
            // only the first offending case statement is reported
            return;
        }

        // no default statement and enumerators left unhandled, report missing
        if (canProcess && !enumerators.isEmpty()) {
            annotateMissing(holder, switchStatement, enumType, enumerators);
        }
    }

    /**
     * Reports a duplicate when the enumerator is in the list that getEnumeratorList returns at
     * this point, and a wrong value otherwise, for example an enumerator of another enum.
     */
    private void annotateDuplicateOrWrong(@NotNull AnnotationHolder holder, @NotNull com.huawei.ideacpp.psi.CPPEnumerator intruder, @NotNull CPPCaseStatement caseStatement, @NotNull EnumType type) {
        // an enumerator of this enum type was already handled by an earlier case
        List<CPPEnumerator> enumerators = type.getSpecifier().getEnumeratorList();
        if (enumerators.contains(intruder)) {
            annotateDuplicate(holder, intruder, caseStatement);
        } else {
            annotateWrong(holder, intruder, caseStatement, type);
        }
    }

    /**
     * Highlights the whole case statement; the message quotes the intruder's source text, such as
     * 5 or a foreign enumerator name.
     */
    private void annotateWrong(@NotNull AnnotationHolder holder, @NotNull CPPPsiElement intruder, @NotNull CPPCaseStatement caseStatement, @NotNull EnumType type) {
        holder.newAnnotation(HighlightSeverity.WARNING, "Enum type '" + type.getSpecifier().getName() + "' doesn't have a '" + intruder.getText() + "' value")
                .range(caseStatement).create();
    }

    private void annotateDuplicate(@NotNull AnnotationHolder holder, @NotNull CPPPsiElement enumerator, @NotNull CPPCaseStatement caseStatement) {
        holder.newAnnotation(HighlightSeverity.WARNING, "Value '" + enumerator.getText() + "' is already handled by a case statement")
                .range(getCaseStatementRange(caseStatement)).create();
    }

    /**
     * Covers the label from its start through the colon, adding one because a TextRange end is
     * exclusive, so for case RED: { ... } only case RED: is highlighted. Without a colon node the
     * whole statement is used.
     */
    private TextRange getCaseStatementRange(@NotNull CPPCaseStatement caseStatement) {
        ASTNode theColon = caseStatement.getNode().findChildByType(CPPElementTypes.COLON);
        if (theColon == null) {
            return caseStatement.getTextRange();
        } else {
            return new TextRange(caseStatement.getTextOffset(), theColon.getStartOffset() + 1);
        }
    }

    /**
     * Registers two quick fixes, MakeDefaultSwitch on the switch and HandleEveryCase with the
     * leftover enumerators, both on the switch head range.
     */
    private void annotateMissing(@NotNull AnnotationHolder holder, @NotNull CPPSwitchStatement switchStatement, @NotNull EnumType type, @NotNull List<CPPEnumerator> enumerators) {
        TextRange headSwitchTextRange = createHeadSwitchTextRange(switchStatement);
        holder.newAnnotation(HighlightSeverity.WARNING, "Missing cases for enum type '" + type.getSpecifier().getName() + "'")
                .newFix(new MakeDefaultSwitch(switchStatement)).range(headSwitchTextRange).registerFix()
                .newFix(new HandleEveryCase(switchStatement, enumerators)).range(headSwitchTextRange).registerFix()
                .create();
    }

    /**
     * Spans from the start of the switch up to where its braced body begins, so the body is not
     * underlined. With no compound body, the whole statement is used.
     */
    private TextRange createHeadSwitchTextRange(@NotNull CPPSwitchStatement switchStatement) {
        CPPCompoundStatement compoundStatement = switchStatement.getCompoundStatement();
        if (compoundStatement == null) {
            return switchStatement.getTextRange();
        }
        return TextRange.create(switchStatement.getTextOffset(), compoundStatement.getTextOffset());
    }

}
