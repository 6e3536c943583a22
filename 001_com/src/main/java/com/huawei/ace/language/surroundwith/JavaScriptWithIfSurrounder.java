/*
 * Wraps statements in an if statement in one of two modes, fixed at construction. By default the
 * statements become the body and the condition placeholder is selected; in condition mode the
 * selection becomes the condition. The template, the insert point and the selection all follow the
 * mode, and both hooks first find the if part of the parsed template through ifPart. In condition
 * mode cleanup then lifts the if statement out of the expression statement that held it.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Surrounds statements with an if statement, whose condition is then selected; or, processing the
 * condition, makes a lone expression the condition and selects the placeholder of the body.
 */
public class JavaScriptWithIfSurrounder extends JavaScriptStatementSurrounder {
    /**
     * False by default. It chooses the template, the insert point, the selection and whether
     * cleanup rewrites the tree.
     */
    protected final boolean hasProcessingCondition;

    public JavaScriptWithIfSurrounder() {
        this(false);
    }

    public JavaScriptWithIfSurrounder(boolean hasProcessingCondition) {
        this.hasProcessingCondition = hasProcessingCondition;
    }

    @Override
    public String getTemplateDescription() {
        return hasProcessingCondition
            ? JavaScriptBundle.message("javascript.surround.with.if.cond")
            : JavaScriptBundle.message("javascript.surround.with.if");
    }

    protected String getStatementTemplateWhenWrappingBody() {
        return "if (a) { }";
    }

    protected String getStatementTemplateWhenWrappingCondition() {
        return "if () { a }";
    }

    @Override
    protected String getStatementTemplate(@NotNull Project project, @NotNull PsiElement element) {
        return hasProcessingCondition ? getStatementTemplateWhenWrappingCondition()
            : getStatementTemplateWhenWrappingBody();
    }

    /**
     * With the condition processed, the if statement was put in the statement that held the
     * expression; it takes that statement's place.
     */
    @Override
    protected ASTNode cleanup(@NotNull ASTNode node) {
        ASTNode parent = node.getTreeParent();
        if (hasProcessingCondition && parent != null && parent.getPsi() instanceof JavaScriptExpressionStatement) {
            // A copy is put in because the node itself still sits inside the parent being
            // replaced. The copy is returned so later steps work on the node that is now in the
            // tree.
            ASTNode copy = node.copyElement();
            parent.getTreeParent().replaceChild(parent, copy);
            return copy;
        }
        return node;
    }

    @Nullable
    private static JavaScriptIfPart ifPart(ASTNode node) {
        // Non-strict, so the node may be the if statement itself or lie inside one; otherwise the
        // first if statement below it is used.
        JavaScriptIfStatement statement = PsiTreeUtil.getNonStrictParentOfType(node.getPsi(), JavaScriptIfStatement.class);
        if (statement == null) {
            statement = PsiTreeUtil.findChildOfType(node.getPsi(), JavaScriptIfStatement.class);
        }
        // Null when no if statement or no if part is found; both hooks then return null.
        return statement == null ? null : PsiTreeUtil.getChildOfType(statement, JavaScriptIfPart.class);
    }

    @Override
    protected ASTNode getInsertBeforeNode(@NotNull ASTNode node) {
        JavaScriptIfPart part = ifPart(node);
        if (part == null) {
            return null;
        }
        if (hasProcessingCondition) {
            // Inserting before the closing parenthesis puts the statements into the empty
            // condition of if () { a }.
            return part.getNode().findChildByType(JavaScriptTypes.CLOSE_PARENTHESIS);
        }
        JavaScriptBlockStatement body = PsiTreeUtil.getChildOfType(part, JavaScriptBlockStatement.class);
        return body == null ? null : body.getLastChild().getNode();
    }

    @Override
    protected TextRange getSurroundSelectionRange(@NotNull ASTNode node) {
        JavaScriptIfPart part = ifPart(node);
        if (part == null) {
            return null;
        }
        if (hasProcessingCondition) {
            JavaScriptBlockStatement body = PsiTreeUtil.getChildOfType(part, JavaScriptBlockStatement.class);
            // The placeholder a in the body parses as an expression statement, and selecting its
            // range lets the user type over it.
            PsiElement placeholder = PsiTreeUtil.findChildOfType(body, JavaScriptExpressionStatement.class);
            return placeholder == null ? null : placeholder.getTextRange();
        }
        ASTNode open = part.getNode().findChildByType(JavaScriptTypes.OPEN_PARENTHESIS);
        ASTNode close = part.getNode().findChildByType(JavaScriptTypes.CLOSE_PARENTHESIS);
        // For if (a) { } at offset 0, the open parenthesis ends at 4 and the close one starts at
        // 5, so range 4..5 selects a.
        return open == null || close == null ? null
            : new TextRange(open.getTextRange().getEndOffset(), close.getStartOffset());
    }
}
