/*
 * Quick fix that replaces a literal 0 used as a pointer value with NULL in C files and nullptr
 * otherwise. wrap is the entry point. It takes the value expression from a cast, an initialized
 * declarator or a two-operand assignment. asZero creates the fix only when that expression is an
 * integer constant equal to 0. The replacement elements are built once, statically, and invoke
 * swaps the chosen one in for the constant.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.CPPPointerLiteral;
import com.huawei.ideacpp.psi.mixin.CPPIntegerConstantMixin;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiteralZeroToNull implements IntentionAction {

    /**
     * Zero literal that invoke replaces.
     */
    private final CPPIntegerConstant element;

    /**
     * Built once at class load with no context element; each may be null, which invoke checks
     * before replacing.
     */
    private static PsiElement nullEl = CPPElementFactory.produceIdExpression(null, "NULL");
    private static PsiElement nullptrEl = CPPElementFactory.produceExpression(null, "nullptr", CPPPointerLiteral.class);

    /**
     * Private, so instances come only from asZero after the value has been checked to be 0.
     */
    private LiteralZeroToNull(CPPIntegerConstant element) {
        this.element = element;
    }

    private boolean useNULL() {
        // Decided by the language of the constant's file: a C file gives NULL, any other language
        // nullptr.
        return element.getContainingFile().getLanguage().is(CLanguage.INSTANCE);
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Change to " + (useNULL() ? "NULL" : "nullptr");
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        // Matches getText, so C and C++ files get different family names.
        return "Change to " + (useNULL() ? "NULL" : "nullptr");
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        PsiElement newEl = useNULL() ? nullEl : nullptrEl;
        // If the factory produced no element, the constant is left as it is.
        if (newEl != null) {
            element.replace(newEl);
        }
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }

    @Nullable
    public static IntentionAction wrap(PsiElement element) {
        if (element instanceof CastExpression) {
            return asZero(((CastExpression) element).getExpression());
        } else if (element instanceof CPPInitDeclarator) {
            return asZero(((CPPInitDeclarator) element).getExpression());
        } else if (element instanceof CPPAssignExpression) {
            List<CPPExpression> expressionList = ((CPPAssignExpression) element).getExpressionList();
            // Only assignments with exactly two operands qualify; for "p = 0" the list is [p, 0]
            // and index 1 is the right-hand side.
            if (expressionList.size() == 2) {
                return asZero(expressionList.get(1));
            }
        }
        return null;
    }

    @Nullable
    private static IntentionAction asZero(PsiElement element) {
        if (element instanceof CPPIntegerConstantMixin) {
            Integer number = ((CPPIntegerConstantMixin) element).getNumber();
            // A null number means no integer value was available, so no fix is made. "0" yields
            // the fix and "1" yields null.
            if (number != null && number == 0) {
                return new LiteralZeroToNull((CPPIntegerConstant) element);
            }
        }
        return null;
    }
}
