/*
 * Quick fix that flips a JSON boolean value by swapping its true or false token in the syntax tree
 * rather than rewriting text. isNewValue picks the target value. The current literal must hold the
 * opposite value, because invoke looks up that opposite token and replaces its first match. The
 * menu label is the given action name, or "correct" when none is given.
 */
package com.huawei.deveco.res.ohos.inspector.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.json.JsonElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class ChangeBooleanQuickFix extends LocalQuickFixOnPsiElement {
    private static final String REMOVE_QUICK_FIX_NAME = "correct";

    /**
     * True turns the literal into true; false turns it into false.
     */
    private final boolean isNewValue;

    private final String actionName;

    public ChangeBooleanQuickFix(@NotNull PsiElement element, boolean isNewValue, String actionName) {
        super(element);
        this.isNewValue = isNewValue;
        this.actionName = actionName;
    }

    @Override
    public @NotNull String getFamilyName() {
        return getName();
    }

    @Override
    public @IntentionName @NotNull String getText() {
        // A null action name and an empty one both fall back to the default label.
        if (this.actionName == null || this.actionName.isEmpty()) {
            return REMOVE_QUICK_FIX_NAME;
        }
        return this.actionName;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement,
        @NotNull PsiElement endElement) {
        // The element's last child is taken as the boolean literal, which matches a JSON property
        // whose value comes last.
        ASTNode jsonBooleanLiteralNode = startElement.getLastChild().getNode();
        if (isNewValue) {
            ASTNode[] children =
                jsonBooleanLiteralNode.getChildren(TokenSet.create(new IElementType[] {JsonElementTypes.FALSE}));
            // The new token goes in before the old one, and the old one is
            // removed next.
            jsonBooleanLiteralNode.addLeaf(JsonElementTypes.TRUE, String.valueOf(true), children[0]);
            jsonBooleanLiteralNode.removeChild(children[0]);
        } else {
            // Mirrors the branch above: it finds the true token, adds a false leaf before it, then
            // removes the old token.
            ASTNode[] children =
                jsonBooleanLiteralNode.getChildren(TokenSet.create(new IElementType[] {JsonElementTypes.TRUE}));
            jsonBooleanLiteralNode.addLeaf(JsonElementTypes.FALSE, String.valueOf(false), children[0]);
            jsonBooleanLiteralNode.removeChild(children[0]);
        }
    }
}
