/*
 * Implements the JsIterableVariable template macro, which proposes variable names taken from the
 * file open in the editor. getVariables collects the JavaScriptVariableDeclaration nodes that
 * isJsIterable accepts; calculateLookupItems shows them as a popup list and calculateResult
 * inserts the first one's name, or "array" when none is found. isJsIterable accepts a declaration
 * without initializer, or one whose initializer has a direct child that isIterable recognizes: an
 * array, object or function literal, a string, or a new expression whose text names Array, Set or
 * Map.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptNewExpression;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.codeInsight.template.macro.MacroBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.util.ObjectUtils;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class JsIterableVariableMacro extends MacroBase {
    public JsIterableVariableMacro() {
        super("JsIterableVariable", "JsIterableVariable()");
    }

    private JsIterableVariableMacro(String name, String description) {
        super(name, description);
    }

    @Override
    public LookupElement[] calculateLookupItems(@NotNull final Expression[] params, final ExpressionContext context) {
        PsiElement[] vars = getVariables(params, context);
        if (vars == null || vars.length == 0) {
            return new LookupElement[0];
        }
        LookupElement[] elements = new LookupElement[vars.length];
        for (int i = 0; i < vars.length; i++) {
            PsiNamedElement namedElement = Optional.ofNullable(vars[i])
                    .map(element -> ObjectUtils.tryCast(element, PsiNamedElement.class))
                    .orElse(null);

            // A single declaration that is not a PsiNamedElement empties the whole list rather
            // than skipping that entry, so the popup then offers nothing.
            if (namedElement == null) {
                return new LookupElement[0];
            }

            LookupElementBuilder builder = LookupElementBuilder.createWithIcon(namedElement);
            elements[i] = PrioritizedLookupElement.withPriority(builder, 0.0);
        }
        return elements;
    }

    @Override
    protected Result calculateResult(@NotNull final Expression[] params, final ExpressionContext context,
                                     final boolean quick) {
        PsiElement[] vars = getVariables(params, context);
        if (vars == null || vars.length == 0) {
            return new TextResult("array");
        }
        // Only the first declaration is used; for a file whose first match is let list = [1, 2]
        // the inserted text is list, since the builder takes the element's name as its lookup
        // string.
        PsiNamedElement namedElement = Optional.ofNullable(vars[0])
                .map(element -> ObjectUtils.tryCast(element, PsiNamedElement.class))
                .orElse(null);
        if (namedElement == null) {
            return new TextResult("array");
        }
        String var = LookupElementBuilder.createWithIcon(namedElement).getLookupString();
        return new TextResult(var);
    }

    protected PsiElement[] getVariables(Expression[] params, ExpressionContext context) {
        Project project = context.getProject();
        Editor editor = context.getEditor();
        PsiFile file = editor != null ? PsiUtilBase.getPsiFileInEditor(editor, project) : null;

        // The filter admits only JavaScriptVariableDeclaration nodes, so isJsIterable never gets
        // null from here; the tree walk yields declarations in source order.
        return PsiTreeUtil.collectElements(file, new PsiElementFilter() {
            @Override
            public boolean isAccepted(PsiElement psiElement) {
                return (psiElement instanceof JavaScriptVariableDeclaration) && isJsIterable(psiElement);
            }
        });
    }

    protected boolean isJsIterable(PsiElement psiElement) {
        if (psiElement == null) {
            return true;
        }

        boolean isIterable = false;
        // Finds the first JavaScriptInitializer among the declaration's direct children; the loop
        // ends either on it or on null when there is none.
        PsiElement psiElementTmp = psiElement.getFirstChild();
        while (!(psiElementTmp == null || (psiElementTmp instanceof JavaScriptInitializer))) {
            psiElementTmp = psiElementTmp.getNextSibling();
        }
        // a declaration without initializer is accepted
        if (psiElementTmp == null) {
            return true;
        }

        // Only direct children of the initializer are tested, stopping at the first one isIterable
        // accepts; for let a = [1, 2] the array literal child decides it.
        psiElementTmp = psiElementTmp.getFirstChild();
        while (psiElementTmp != null) {
            if (isIterable(psiElementTmp)) {
                isIterable = true;
                break;
            }
            psiElementTmp = psiElementTmp.getNextSibling();
        }
        return isIterable;
    }

    protected boolean isIterable(PsiElement psiElement) {
        if ((psiElement instanceof JavaScriptArrayLiteral)
                || (psiElement instanceof JavaScriptObjectLiteral)
                || (psiElement instanceof JavaScriptFunctionExpression)) {
            return true;
        } else {
            // A string counts only two levels down: the primary expression's first child must
            // itself have a JavaScriptStringLiteral as first child.
            if ((psiElement instanceof JavaScriptPrimaryExpression)
                    && (psiElement.getFirstChild() != null)
                    && (psiElement.getFirstChild().getFirstChild()
                    instanceof JavaScriptStringLiteral)) {
                return true;
            }
            // A case-sensitive substring test on the whole expression text: new Map() and new
            // Uint8Array(4) match, as does new Settings() since it contains Set, while new map()
            // does not.
            if ((psiElement instanceof JavaScriptNewExpression)
                    && (psiElement.getText().contains("Array")
                    || psiElement.getText().contains("Set")
                    || psiElement.getText().contains("Map"))) {
                return true;
            }
        }
        return false;
    }
}
