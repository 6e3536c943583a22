/*
 * Supplies editor breadcrumbs for HML files: acceptElement decides which PSI elements get a crumb,
 * getElementInfo builds each crumb's label and getElementTooltip its hover text. Elements and tags
 * are labelled CSS-selector style, from their tag name plus the values of their id and class
 * attributes. A JS identifier that passes isListRendering is labelled with its own text instead.
 * acceptElement and getElementInfo both rely on the same isListRendering tree walk, so changing
 * that walk changes both which crumbs exist and what they read. The provider keeps no state.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlAssignment;
import com.huawei.ace.language.psi.HmlAttribute;
import com.huawei.ace.language.psi.HmlBracedExpression;
import com.huawei.ace.language.psi.HmlDoubleString;
import com.huawei.ace.language.psi.HmlElement;
import com.huawei.ace.language.psi.HmlInExpression;
import com.huawei.ace.language.psi.HmlParenthesizedExpression;
import com.huawei.ace.language.psi.HmlSingleString;
import com.huawei.ace.language.psi.HmlStartTag;
import com.huawei.ace.language.psi.HmlTag;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.psi.HmlTokenType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ui.breadcrumbs.BreadcrumbsProvider;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A customized breadcrumb provider
 */
public class HmlBreadCrumbsInfoProvider implements BreadcrumbsProvider {
    /**
     * Registers the provider for the HML language only.
     */
    @Override
    public Language[] getLanguages() {
        return new Language[] {HmlLanguage.INSTANCE};
    }

    @Override
    public boolean acceptElement(@NotNull PsiElement element) {
        // Must stay in step with getElementInfo, which gives a label only to these same three
        // kinds of element and an empty string to anything else.
        return element instanceof HmlElement || element instanceof HmlTag || isListRendering(element);
    }

    // A JS identifier counts as list rendering when it stands before "in" inside a quoted {{ ... in ... }} expression
    private boolean isListRendering(@NotNull PsiElement element) {
        // Optional.of is enough because element is non-null; a null node or type still maps to
        // false.
        Boolean isJsIdentifier = Optional.of(element)
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .map(type -> type == HmlTypes.JS_IDENTIFIER)
                .orElse(false);
        if (isJsIdentifier) {
            // Two tree shapes are accepted: the identifier's grandparent is a parenthesized
            // expression whose parent is the in-expression, or the identifier's grandparent is the
            // in-expression itself.
            PsiElement parenthesizedExpression = Optional.ofNullable(element.getParent())
                    .map(PsiElement::getParent)
                    .filter(candidate -> candidate instanceof HmlParenthesizedExpression)
                    .orElse(null);
            if (parenthesizedExpression != null) {
                PsiElement parentOfParenthesized = parenthesizedExpression.getParent();
                // If a parenthesized expression exists but is not inside a valid in-expression,
                // the method returns false without trying the second shape.
                if (isValidInExpression(parentOfParenthesized)) {
                    return isExpressionBeforeIn(parenthesizedExpression);
                }
            } else {
                PsiElement grandParent = Optional.ofNullable(element.getParent())
                        .map(PsiElement::getParent)
                        .orElse(null);
                if (isValidInExpression(grandParent)) {
                    // In this shape the identifier's parent, not the identifier itself, is the
                    // node whose later sibling must be IN.
                    return isExpressionBeforeIn(element.getParent());
                }
            }
        }
        return false;
    }

    /**
     * Skips exactly one sibling and requires the second following sibling to be the IN token; a
     * missing sibling or any other node there gives false.
     */
    private boolean isExpressionBeforeIn(@NotNull PsiElement element) {
        return Optional.of(element)
                .map(PsiElement::getNextSibling)
                .map(PsiElement::getNextSibling)
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(type -> type instanceof HmlTokenType && type == HmlTypes.IN)
                .isPresent();
    }

    /**
     * Null-safe check that element is an in-expression inside a braced expression that is a direct
     * child of a double- or single-quoted string; any missing link gives false.
     */
    private boolean isValidInExpression(PsiElement element) {
        return Optional.ofNullable(element)
                .filter(inExpression -> inExpression instanceof HmlInExpression)
                .map(PsiElement::getParent)
                .filter(bracedExpression -> bracedExpression instanceof HmlBracedExpression)
                .map(PsiElement::getParent)
                .filter(string -> string instanceof HmlDoubleString || string instanceof HmlSingleString)
                .isPresent();
    }

    @NotNull
    @Override
    public String getElementInfo(@NotNull PsiElement element) {
        // List-rendering identifiers are labelled with their raw text, and every other element
        // that is not a tag gets an empty label.
        if (!(element instanceof HmlElement) && !(element instanceof HmlTag)) {
            if (isListRendering(element)) {
                return Optional.of(element).map(PsiElement::getText).orElse("");
            }
            return "";
        }

        String tagName = getCurrentTagName(element);
        List<HmlAttribute> attributes = getCurrentAttributes(element);

        // Example: <div id="main" class="box wide"> gives tagName div, idValue #main and
        // classValue .box wide, so the crumb reads div#main.box wide; an absent or blank id or
        // class adds nothing.
        String idValue = getAttrValue(attributes, "id");
        String classValue = getAttrValue(attributes, "class");
        idValue = StringUtil.isNotEmpty(idValue) ? "#" + idValue : idValue;
        classValue = StringUtil.isNotEmpty(classValue) ? "." + classValue : classValue;
        return tagName + idValue + classValue;
    }

    /**
     * Returns the value of the first attribute whose assignment starts with a child whose text
     * equals attr, so with duplicate attributes the first one wins; if nothing matches, the result
     * is an empty string.
     */
    private String getAttrValue(List<HmlAttribute> attributes, String attr) {
        for (HmlAttribute attribute : attributes) {
            HmlAssignment hmlAssignment = attribute.getAssignment();
            Boolean isAttr = Optional.ofNullable(hmlAssignment)
                    .map(PsiElement::getFirstChild).map(PsiElement::getText)
                    .map(attr::equals)
                    .orElse(false);
            if (isAttr) {
                return getValue(hmlAssignment);
            }
        }
        return "";
    }

    /**
     * A double-quoted value is preferred over a single-quoted one; the chosen text is unquoted and
     * then trimmed, so " a " becomes a, and an assignment with neither string gives an empty
     * string.
     */
    private String getValue(HmlAssignment hmlAssignment) {
        return Optional.of(hmlAssignment)
                .map(assignment -> {
                    if (assignment.getDoubleString() != null) {
                        return Optional.of(assignment.getDoubleString()).map(PsiElement::getText).orElse("");
                    } else if (assignment.getSingleString() != null) {
                        return Optional.of(assignment.getSingleString()).map(PsiElement::getText).orElse("");
                    }
                    return "";
                })
                .map(StringUtil::unquoteString)
                .map(StringUtil::trim)
                .orElse("");
    }

    /**
     * An HmlTag is read directly and an HmlElement through its start tag; anything else has no
     * name.
     */
    private String getCurrentTagName(@NotNull PsiElement element) {
        if (element instanceof HmlTag) {
            return getTagName(element);
        } else {
            return element instanceof HmlElement ? getTagName(((HmlElement) element).getStartTag()) : "";
        }
    }

    /**
     * Scans only the direct child nodes and returns the text of the first IDENTIFIER token, or an
     * empty string when the node is missing or holds no such token.
     */
    private String getTagName(@NotNull PsiElement element) {
        final ASTNode node = element.getNode();
        if (node == null) {
            return "";
        }
        for (ASTNode canditate = node.getFirstChildNode(); canditate != null; canditate = canditate.getTreeNext()) {
            final IElementType type = canditate.getElementType();
            if (type instanceof HmlTokenType && type == HmlTypes.IDENTIFIER) {
                return canditate.getText();
            }
        }
        return "";
    }

    /**
     * Mirrors getCurrentTagName: attributes come from the tag itself or from the element's start
     * tag, and a missing start tag or list yields an empty list, so getAttrValue never receives
     * null.
     */
    private List<HmlAttribute> getCurrentAttributes(@NotNull PsiElement element) {
        if (element instanceof HmlTag) {
            return Optional.of((HmlTag) element).map(HmlTag::getAttributeList).orElse(Collections.emptyList());
        } else {
            return Optional.ofNullable(ObjectUtils.tryCast(element, HmlElement.class))
                    .map(HmlElement::getStartTag)
                    .map(HmlStartTag::getAttributeList)
                    .orElse(Collections.emptyList());
        }
    }

    @Nullable
    @Override
    public String getElementTooltip(@NotNull PsiElement element) {
        if (element instanceof HmlElement) {
            // Example: <text class="t">hi</text> yields &lt;text class="t"&gt;...&lt;/text&gt;;
            // the body is never shown, and a missing end tag leaves nothing after the dots.
            String startTag = Optional.of((HmlElement) element)
                    .map(HmlElement::getStartTag)
                    .map(PsiElement::getText)
                    .map(this::replaceHmlTag)
                    .orElse("");
            String endTag = Optional.of((HmlElement) element)
                    .map(HmlElement::getEndTag)
                    .map(PsiElement::getText)
                    .map(this::replaceHmlTag)
                    .orElse("");
            return String.format(Locale.ROOT, "%s...%s", startTag, endTag);
        } else if (element instanceof HmlTag) {
            // A lone tag is shown whole, after the same bracket stripping and entity wrapping.
            return Optional.ofNullable(element.getText())
                    .map(this::replaceHmlTag)
                    .orElse("");
        } else {
            return "";
        }
    }

    /**
     * Removes every '<' and '>', including any inside attribute values, then wraps the trimmed
     * text in HTML entities. For example, "<div id=\"a\">" becomes "&lt;div id=\"a\"&gt;".
     */
    private String replaceHmlTag(@NotNull String hmlTag) {
        return Optional.of(hmlTag)
                .map(tag -> tag.replaceAll("[<>]", ""))
                .map(String::trim)
                .map(tag -> String.format(Locale.ROOT, "&lt;%s&gt;", tag))
                .orElse("");
    }

    /**
     * Crumbs from this provider are shown unless the user turns them off.
     */
    @Override
    public boolean isShownByDefault() {
        return true;
    }
}
