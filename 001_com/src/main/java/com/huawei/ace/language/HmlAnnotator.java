/*
 * Colors parts of HML PSI elements by attaching silent INFORMATION annotations that carry
 * HmlSyntaxHighlighter text attribute keys, so no message is shown. annotate hands each element to
 * annotateEvent, which picks one helper by the element's PSI type. The helpers cover event values,
 * attribute assignments, tag and header names, and identifiers inside CSS-style property nodes.
 * The only shared data are the two fixed sets: property node classes, and attribute names treated
 * as events.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlAssignment;
import com.huawei.ace.language.psi.HmlDoubleString;
import com.huawei.ace.language.psi.HmlEndTag;
import com.huawei.ace.language.psi.HmlEvent;
import com.huawei.ace.language.psi.HmlHeader;
import com.huawei.ace.language.psi.HmlSingleString;
import com.huawei.ace.language.psi.HmlStartTag;
import com.huawei.ace.language.psi.HmlTag;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.language.psi.impl.HmlAssignmentImpl;
import com.huawei.ace.language.psi.impl.HmlCssPropertyImpl;
import com.huawei.ace.language.psi.impl.HmlFunctionImpl;
import com.huawei.ace.language.psi.impl.HmlNumberItemImpl;
import com.huawei.ace.language.psi.impl.HmlPropertyValueImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Hml annotator
 *
 */
public class HmlAnnotator implements Annotator {
    /**
     * Matched with getClass(), so only these exact classes qualify; a subclass of one of them is
     * not annotated as a property.
     */
    private static final Set<Class<?>> PROPERTY_CLASS_SET = new HashSet<>(Arrays.asList(
        HmlCssPropertyImpl.class,
        HmlPropertyValueImpl.class,
        HmlNumberItemImpl.class,
        HmlFunctionImpl.class
    ));
    /**
     * Names are compared exactly as written, so case matters; e.g. "onClick" is not found here and
     * is colored as a plain attribute.
     */
    private final Set<String> eventSet = new HashSet<>(Arrays.asList("ontouchstart", "ontouchmove", "ontouchcancel", "ontouchend"
            , "onclick", "onlongpress", "onfocus", "onblur", "onkey", "onswipe", "onscroll", "onscrollbottom", "onscrolltop"
            , "onscrollend", "onscrolltouchup", "onchange", "onvisibilitychange", "oncomplete", "onerror", "onbounce"
            , "onfinish", "onstart", "onname", "onvalue", "onchecked", "onenterkeyclick", "onprepared", "onstart"
            , "onpause", "onfinish", "onerror", "onseeking", "onseeked", "ontimeupdate", "onfullscreenchange"));

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element == null) {
            $$$reportNull$$$0(0);
        }

        if (holder == null) {
            $$$reportNull$$$0(1);
        }

        annotateEvent(element, holder);
    }

    /**
     * Walks the direct children left to right through getNextSibling and returns the first whose
     * token type is IDENTIFIER. Deeper descendants are not searched, and the result is null when
     * no direct child matches.
     */
    private PsiElement getIdentifierElement(@NotNull PsiElement element) {
        if (element == null) {
            $$$reportNull$$$0(2);
        }

        PsiElement identifierElement = null;
        PsiElement flagElement = null;
        if (Objects.nonNull(element)) {
            flagElement = element.getFirstChild();
        }

        while (Objects.nonNull(flagElement)) {
            if (flagElement.getNode().getElementType() == HmlTypes.IDENTIFIER) {
                identifierElement = flagElement;
                break;
            }
            flagElement = flagElement.getNextSibling();
        }
        return identifierElement;
    }

    private void annotateTagName(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element == null) {
            $$$reportNull$$$0(3);
        }

        if (holder == null) {
            $$$reportNull$$$0(4);
        }

        // The first IDENTIFIER child gets the TAG_NAME color; an element without one is left
        // unannotated.
        PsiElement identifierElement = getIdentifierElement(element);
        if (Objects.nonNull(identifierElement)) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(identifierElement)
                .textAttributes(HmlSyntaxHighlighter.TAG_NAME).create();
        }
    }

    private void annotateHeadType(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element == null) {
            $$$reportNull$$$0(5);
        }

        if (holder == null) {
            $$$reportNull$$$0(6);
        }

        // Same lookup as for tags, colored with HEAD_TYPE instead.
        PsiElement identifierElement = getIdentifierElement(element);
        if (Objects.nonNull(identifierElement)) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(identifierElement)
                .textAttributes(HmlSyntaxHighlighter.HEAD_TYPE).create();
        }
    }

    private void annotateEvent(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element == null) {
            $$$reportNull$$$0(7);
        }

        if (holder == null) {
            $$$reportNull$$$0(8);
        }

        // Checks run in this order and only the first matching branch runs, so an element of
        // several of these types gets one kind of coloring; elements matching none get no
        // annotation.
        if (element instanceof HmlEvent) {
            annotateString(element, holder);
        } else if (element instanceof HmlAssignment) {
            annotateAssignenEvent(element, holder);
        } else if (element instanceof HmlStartTag || element instanceof HmlEndTag || element instanceof HmlTag) {
            annotateTagName(element, holder);
        } else if (element instanceof HmlHeader) {
            annotateHeadType(element, holder);
        } else if (PROPERTY_CLASS_SET.contains(element.getClass())) {
            annotateCssProperty(element, holder);
        }
    }

    /**
     * Unlike getIdentifierElement, every direct IDENTIFIER child of the property node is colored,
     * each as STRING.
     */
    private void annotateCssProperty(PsiElement element,  @NotNull AnnotationHolder holder){
        if (holder == null) {
            $$$reportNull$$$0(9);
        }
        ASTNode[] astNodes = element.getNode().getChildren(TokenSet.create(HmlTypes.IDENTIFIER));
        for (ASTNode astNode : astNodes){
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(astNode.getPsi()).textAttributes(HmlSyntaxHighlighter.STRING).create();
        }
    }

    /**
     * Annotates only assignments whose last child is a double- or single-quoted string; the first
     * child's text is taken as the attribute name.
     */
    private void annotateAssignenEvent(PsiElement element,  @NotNull AnnotationHolder holder){
        if (holder == null) {
            $$$reportNull$$$0(10);
        }
        PsiElement lastChild = element.getLastChild();
        if (lastChild instanceof HmlDoubleString || lastChild instanceof HmlSingleString) {
            String text = element.getFirstChild().getText();
        // A name missing from eventSet on an HmlAssignmentImpl gets ATTRIBUTE; every other case
        // gets EVENT plus a STRING-colored value. E.g. onclick="tap" colors onclick as an event
        // and tap as a string, while class="box" colors only class.
        if(element instanceof HmlAssignmentImpl && !eventSet.contains(text)){
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(element.getFirstChild()).textAttributes(HmlSyntaxHighlighter.ATTRIBUTE).create();
        }else{
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(element.getFirstChild()).textAttributes(HmlSyntaxHighlighter.EVENT).create();
            annotateString(element, holder);
        }
        }
    }

    /**
     * Colors the string-fragment child of a quoted last child as STRING; findChildByType takes the
     * first such child. A quoted string without a fragment child, or any other last child, gets no
     * annotation.
     */
    private void annotateString(PsiElement element,  @NotNull AnnotationHolder holder) {
        if (holder == null) {
            $$$reportNull$$$0(11);
        }
        PsiElement lastChild = element.getLastChild();
        ASTNode keyNode = null;
        if (lastChild instanceof HmlDoubleString){
            keyNode = lastChild.getNode().findChildByType(HmlTypes.DSTRING_FRAGMENT);
        } else if (lastChild instanceof  HmlSingleString){
            keyNode = lastChild.getNode().findChildByType(HmlTypes.SSTRING_FRAGMENT);
        }

        if (Objects.nonNull(keyNode)){
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(keyNode.getPsi()).textAttributes(HmlSyntaxHighlighter.STRING).create();
        }
    }

    /**
     * Maps the index to the null parameter and method, then always throws
     * IllegalArgumentException. Indexes 1, 4, 6 and 8 to 11 report "holder", and all others report
     * "element"; e.g. index 2 reports "element" of getIdentifierElement.
     */
    private static void $$$reportNull$$$0(int index) {
        Object[] args = new Object[3];
        switch (index) {
            case 1:
            case 4:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
                args[0] = "holder";
                break;
            default:
                args[0] = "element";
        }

        args[1] = "com/huawei/ace/language/HmlAnnotator";
        switch (index) {
            case 2:
                args[2] = "getIdentifierElement";
                break;
            case 3:
            case 4:
                args[2] = "annotateTagName";
                break;
            case 5:
            case 6:
                args[2] = "annotateHeadType";
                break;
            case 7:
            case 8:
                args[2] = "annotateEvent";
                break;
            case 9:
                args[2] = "annotateCssProperty";
                break;
            case 10:
                args[2] = "annotateAssignenEvent";
                break;
            case 11:
                args[2] = "annotateString";
                break;
            default:
                args[2] = "annotate";
        }

        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
