/*
 * Decides which PSI element find-usages and navigation treat as the named target under the caret,
 * and which named parents are acceptable. getNamedElement first checks the element's token type or
 * an identifier-name child. It then either accepts the element outright when its parent is a
 * declaration-like node, or requires an identifier that starts its enclosing named element.
 * isAcceptableNamedParent rejects parents inside calls whose text starts with the resource
 * prefixes.
 */
package com.huawei.ace.language.findusages;

import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptDocTokenTypes;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptIdentifierNameImpl;
import com.intellij.codeInsight.TargetElementEvaluatorEx2;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 查找用法与跳转时的目标元素规则
 */
public class JavaScriptTargetElementEvaluator extends TargetElementEvaluatorEx2 {
    /**
     * Token types that may name a target, together with elements that have an identifier-name
     * child; anything else makes getNamedElement return null.
     */
    private static final Set<IElementType> ELEMENT_SET = new HashSet<>(
            Arrays.asList(JavaScriptTypes.IDENTIFIER, JavaScriptTypes.CLASS, JavaScriptTypes.FUNCTION, JavaScriptTypes.CONSTRUCTOR_KEYWORD,
                    JavaScriptTypes.THIS, JavaScriptTypes.TYPEOF, JavaScriptTypes.NEW, JavaScriptDocTokenTypes.DOC_TAG_VALUE));

    /**
     * Parent node types under which getNamedElement returns the element itself, skipping the
     * offset and identifier checks.
     */
    private static final Set<IElementType> ELEMENT_AVAILABLE = new HashSet<>(
            Arrays.asList(JavaScriptTypes.STRUCT_DECLARATION, JavaScriptTypes.IMPORTED_BINDING, JavaScriptTypes.EXPORT_SPECIFIER,
                    JavaScriptTypes.ETS_CLASS_DECLARATION, JavaScriptDocTokenTypes.DOC_TAG));

    /**
     * Prefixes of call text for which isAcceptableNamedParent returns false.
     */
    private static final String RAW_FILE = "$rawfile";
    private static final String DOLLAR_R = "$r";

    @Override
    public @Nullable PsiElement adjustElement(Editor editor, int flags,
        @Nullable PsiElement element, @Nullable PsiElement contextElement) {
        // Returns the element it was given, with no adjustment based on the editor, flags or
        // context element.
        return element;
    }

    @Nullable
    @Override
    public PsiElement getNamedElement(@NotNull PsiElement element) {
        // Example: an IDENTIFIER whose parent is an EXPORT_SPECIFIER is returned as is. An
        // IDENTIFIER inside a named element that starts at a different offset gives null. A THIS
        // token that passes the offset check also gives null, because it is not an IDENTIFIER.
        return Optional.of(element.getNode())
            .map(node -> ELEMENT_SET.contains(node.getElementType())
                || PsiTreeUtil.getChildOfType(element, JavaScriptIdentifierNameImpl.class) != null)
            .orElse(false) ? (availableElement(element) ? element
                : Optional.ofNullable(PsiTreeUtil.getParentOfType(element, PsiNamedElement.class, false))
                    .filter(namedElement -> namedElement.getTextRange().getStartOffset() == element.getTextOffset())
                    .map(namedElement -> getTargetElement(element))
                    .orElse(null)) : null;
    }

    /**
     * 缩小取名作用域
     *
     * @param element 当前节点
     * @return 父节点元素是对应的类型
     */
    private boolean availableElement(@NotNull PsiElement element) {
        return !Optional.ofNullable(element.getParent()).map(PsiElement::getNode)
            .map(ASTNode::getElementType).filter(ELEMENT_AVAILABLE::contains).isEmpty();
    }

    private PsiElement getTargetElement(@NotNull PsiElement element) {
        return isIdentifier(element) ? element : null;
    }

    private boolean isIdentifier(@NotNull PsiElement element) {
        return !Optional.of(element).map(PsiElement::getNode).map(ASTNode::getElementType)
            .filter(elementType -> elementType == JavaScriptTypes.IDENTIFIER).isEmpty();
    }

    @Override
    public boolean isAcceptableNamedParent(@NotNull PsiElement parent) {
        // Returns false when the nearest enclosing call, such as $r('app.media.icon'), has text
        // starting with either prefix. Returns true when no call encloses the parent or when the
        // call's text starts otherwise.
        return Optional.of(parent)
            .map(parentNode -> PsiTreeUtil.getParentOfType(parentNode, JavaScriptCallExpression.class))
            .map(PsiElement::getText)
            .map(StringUtil::unquoteString)
            .filter(text -> text.startsWith(RAW_FILE) || text.startsWith(DOLLAR_R))
            .isEmpty();
    }
}
