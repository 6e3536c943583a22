/*
 * Wraps selected JavaScript in a new object literal for an IntelliJ Surround With action, and
 * returns the text range of a property key. An expression, or the expression of an expression
 * statement, becomes the value of a single property named "property". A run of property
 * definitions is handled differently: it is copied as text into a new literal, the later
 * properties are removed, and the new literal replaces the first property's value. isApplicable
 * refuses selections that touch a variable declared inside a destructuring shorthand property.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.JavaScriptChangeUtil;
import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptDestructuringShortProperty;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.intellij.lang.ASTNode;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptWithObjectLiteralSurrounder implements Surrounder {
    private static final String NEW_LINE = "\n";

    private static final String LEFT_BRACE_SPACE = "{ ";

    private static final String RIGHT_BRACE = "}";

    public String getTemplateDescription() {
        return JavaScriptBundle.message("javascript.surround.with.object.literal");
    }

    public boolean isApplicable(PsiElement[] elements) {
        // Each element and its parent are tested, so a selection that sits inside such a
        // declaration is refused as well.
        return Arrays.stream(elements).noneMatch(element -> isShorthanded(element) || isShorthanded(element.getParent()));
    }

    private static boolean isShorthanded(PsiElement element) {
        return element instanceof JavaScriptVariableDeclaration
            && element.getParent() instanceof JavaScriptDestructuringShortProperty;
    }

    @Nullable
    public TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, PsiElement[] elements)
        throws IncorrectOperationException {
        if (ArrayUtil.isEmpty(elements)) {
            return null;
        }
        // Only the first element picks the path, and the expression path ignores every later
        // element.
        PsiElement source = elements[0];
        if (source instanceof JavaScriptExpressionStatement) {
            source = ((JavaScriptExpressionStatement)source).getExpression();
        }
        if (source instanceof JavaScriptExpression) {
            JavaScriptExpression expression = (JavaScriptExpression)source;
            // first replace with an expression
            ASTNode expressionNode = JavaScriptChangeUtil.createExpressionWithContext(
                LEFT_BRACE_SPACE + NEW_LINE + "property: " + expression.getText() + NEW_LINE + RIGHT_BRACE, expression);
            if (expressionNode == null) {
                return null;
            } else {
                // The node is swapped in the AST, so selecting a + b leaves { property: a + b }
                // spread over three lines in its place.
                expression.getNode().getTreeParent().replaceChild(expression.getNode(), expressionNode);
                // then get the newly created property definition node
                ASTNode propertyNode = expressionNode.findChildByType(JavaScriptTypes.PROPERTY_DEFINITION);
                if (propertyNode == null) {
                    return null;
                }
                // The key "property" is the range returned.
                PsiElement objectPropertyKey = JavaScriptPsiUtil.getObjectPropertyKey(propertyNode.getPsi());
                return objectPropertyKey != null ? objectPropertyKey.getTextRange() : null;
            }
        }
        if (source instanceof JavaScriptPropertyDefinition) {
            return handlePropertyDefinition(elements);
        }
        return null;
    }

    @Nullable
    private TextRange handlePropertyDefinition(PsiElement[] elements) {
        // tryCast gives null when the first or last selected element is not a property definition,
        // which ends the action without changes.
        JavaScriptPropertyDefinition startProperty = ObjectUtils.tryCast(elements[0], JavaScriptPropertyDefinition.class);
        JavaScriptPropertyDefinition endProperty =
            ObjectUtils.tryCast(elements[elements.length - 1], JavaScriptPropertyDefinition.class);
        if (startProperty == null || endProperty == null) {
            return null;
        }
        // This call must come first because it copies the text and then deletes every property
        // after the start one; the start property stays as the context and as the holder of the
        // new value.
        String expressionContext = getExpressionContext(startProperty, endProperty);
        ASTNode expressionNode = JavaScriptChangeUtil.createExpressionWithContext(expressionContext, startProperty);
        if (expressionNode == null) {
            return null;
        }
        PsiElement value = JavaScriptPsiUtil.getObjectPropertyValue(startProperty);
        if (value == null) {
            return null;
        }
        // The start property keeps its key and gets the copied text as its value, so selecting a:
        // 1, b: 2 yields a: { a: 1, b: 2 }.
        value.replace(expressionNode.getPsi());
        PsiElement propertyIdentifier = JavaScriptPsiUtil.getObjectPropertyKey(startProperty);

        // drop leading comments of the wrapping property
        PsiElement comment = startProperty.getFirstChild();
        // The first child is read again after each delete because deleting shifts the remaining
        // children forward.
        while (comment instanceof PsiComment) {
            comment.delete();
            comment = startProperty.getFirstChild();
        }
        return propertyIdentifier != null ? propertyIdentifier.getTextRange() : null;
    }

    @NotNull
    private String getExpressionContext(JavaScriptPropertyDefinition startProperty, JavaScriptPropertyDefinition endProperty) {
        // Slicing the file by offsets keeps commas, whitespace and comments between the properties
        // exactly as written.
        String propertiesText = startProperty.getContainingFile()
            .getText()
            .substring(startProperty.getTextRange().getStartOffset(), endProperty.getTextRange().getEndOffset());
        if (startProperty != endProperty) {
            PsiElement parent = startProperty.getParent();
            // Deletes from the sibling after the start property through the end property
            // inclusive, so only the start property remains.
            parent.deleteChildRange(startProperty.getNextSibling(), endProperty);
        }
        return LEFT_BRACE_SPACE + NEW_LINE + propertiesText + NEW_LINE + RIGHT_BRACE;
    }
}
