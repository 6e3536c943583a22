/*
 * Swaps a JSON boolean literal for the opposite value when the user applies the fix. The stored
 * element's last child is expected to wrap the boolean token. applyFix looks up the token opposite
 * to the target value among that child's nodes and replaces it with a new leaf. The displayed name
 * falls back to a default label when no action name is given, and the family name reuses it.
 */
package com.huawei.deveco.res.inspection.quickfix.bundlenameconsistency;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.json.JsonElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChangeBooleanQuickFix implements LocalQuickFix {
    private static final String REMOVE_QUICK_FIX_NAME = "correct";
    private final PsiElement element;
    /**
     * Target value of the fix: true puts a TRUE token where a FALSE one was, and false does the
     * reverse.
     */
    private final boolean isNewValue;
    private final String actionName;

    public ChangeBooleanQuickFix(@Nullable PsiElement element, boolean newValue, String actionName) {
        this.element = element;
        isNewValue = newValue;
        this.actionName = actionName;
    }

    @NotNull
    @Override
    public String getFamilyName() {
        // The family name equals the shown name, so fixes built with the same action name group
        // together.
        return this.getName();
    }

    @NotNull
    @IntentionName
    public String getName() {
        // A null action name and an empty one both fall back to the default label.
        if (this.actionName == null || this.actionName.isEmpty()) {
            return REMOVE_QUICK_FIX_NAME;
        }
        return this.actionName;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor problemDescriptor) {
        // Inserts a leaf with the new boolean text before the old literal, then removes the old one.
        ASTNode jsonBooleanLiteralNode = this.element.getLastChild().getNode();
        if (isNewValue) {
            @NotNull ASTNode[] children = jsonBooleanLiteralNode.getChildren(TokenSet.create(JsonElementTypes.FALSE));
            // The new leaf goes before the old literal, which is then removed. Example: [false]
            // becomes [true, false], then [true].
            jsonBooleanLiteralNode.addLeaf(JsonElementTypes.TRUE, String.valueOf(isNewValue), children[0]);
            jsonBooleanLiteralNode.removeChild(children[0]);
        } else {
            // This mirrors the branch above: it finds the TRUE token and puts a FALSE leaf with
            // text "false" in its place.
            @NotNull ASTNode[] children = jsonBooleanLiteralNode.getChildren(TokenSet.create(JsonElementTypes.TRUE));
            jsonBooleanLiteralNode.addLeaf(JsonElementTypes.FALSE, String.valueOf(isNewValue), children[0]);
            jsonBooleanLiteralNode.removeChild(children[0]);
        }
    }
}
