/*
 * Colours HML source in the editor by attaching info annotations that carry text attributes from
 * HmlSyntaxHighlighter. annotate passes every element to annotateEvent, which picks a single
 * branch by element type: event values, attribute assignments, tag names, header types, or
 * property parts. The tag and header branches share getIdentifierElement to find the name child.
 * The assignment and event branches share annotateString to colour the text inside a quoted value.
 * No per-call state is kept; the two name sets are only read.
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
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Annotator for ACELite language, annotates psi elements of given type with specified text attributes,
 * which are defined by some specific type of TextAttributesKey.
 *
 */
public class HmlAnnotator implements Annotator {
    /**
     * Runtime classes whose IDENTIFIER child is coloured as a string. The lookup compares getClass
     * exactly, so a subclass of one of these classes does not match.
     */
    private static final Set<Class<?>> PROPERTY_CLASS_SET = new HashSet<Class<?>>(Arrays.asList(
            HmlCssPropertyImpl.class,
            HmlPropertyValueImpl.class,
            HmlNumberItemImpl.class,
            HmlFunctionImpl.class));

    /**
     * Attribute names treated as event bindings by annotateAssignenEvent. Lookups are exact and
     * case-sensitive, and names listed twice are stored once because this is a set.
     */
    private final Set<String> eventSet = new HashSet<>(Arrays.asList(
            "ontouchstart",
            "ontouchmove",
            "ontouchcancel",
            "ontouchend",
            "onclick",
            "onlongpress",
            "onfocus",
            "onblur",
            "onkey",
            "onswipe",
            "onscroll",
            "onscrollbottom",
            "onscrolltop",
            "onscrollend",
            "onscrolltouchup",
            "onchange",
            "onvisibilitychange",
            "oncomplete",
            "onerror",
            "onbounce",
            "onfinish",
            "onstart",
            "onname",
            "onvalue",
            "onchecked",
            "onenterkeyclick",
            "onprepared",
            "onstart",
            "onpause",
            "onfinish",
            "onerror",
            "onseeking",
            "onseeked",
            "ontimeupdate",
            "onfullscreenchange"
    ));

    /**
     * The platform calls this for each element being highlighted. All the work happens in
     * annotateEvent, which adds nothing for element types it does not recognise.
     */
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        annotateEvent(element,holder);
    }

    /**
     * Scans only the direct children of element, left to right. Returns the first child whose node
     * type is IDENTIFIER, or null if there is none; deeper descendants are never searched.
     */
    private PsiElement getIdentifierElement(@NotNull PsiElement element) {
        PsiElement identifierElement = null;
        PsiElement flagElement = null;
        if(null != element) {
            flagElement = element.getFirstChild();
        }
        while(null != flagElement) {
            if(flagElement.getNode().getElementType() == HmlTypes.IDENTIFIER) {
                identifierElement = flagElement;
                break;
            }
            flagElement = flagElement.getNextSibling();
        }
        return identifierElement;
    }

    /**
     * Gives the tag's name TAG_NAME colours; for div in <div class="x">, only div is marked.
     * Nothing is added when no direct child is an IDENTIFIER.
     */
    private void annotateTagName(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        PsiElement identifierElement = getIdentifierElement(element);
        if(null != identifierElement) {
            Annotation annotation = holder.createInfoAnnotation(identifierElement, null);
            annotation.setTextAttributes(HmlSyntaxHighlighter.TAG_NAME);
        }
    }

    /**
     * Gives the header's first direct IDENTIFIER child HEAD_TYPE colours, such as html in
     * <!DOCTYPE html>. Nothing is added when there is no such child.
     */
    private void annotateHeadType(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        PsiElement identifierElement = getIdentifierElement(element);
        if(null != identifierElement) {
            Annotation annotation = holder.createInfoAnnotation(identifierElement, null);
            annotation.setTextAttributes(HmlSyntaxHighlighter.HEAD_TYPE);
        }
    }

    /**
     * The branches are tried in order and only the first match runs. The last branch compares
     * exact classes, so only the four classes in PROPERTY_CLASS_SET reach annotateCssProperty.
     */
    private void annotateEvent(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if(element instanceof HmlEvent) {
            annotateString(element,holder);
        }else if(element instanceof HmlAssignment) {
            annotateAssignenEvent(element,holder);
        }else if(element instanceof HmlStartTag || element instanceof HmlEndTag || element instanceof HmlTag) {
            annotateTagName(element,holder);
        }else if(element instanceof HmlHeader) {
            annotateHeadType(element,holder);
        }else {
            boolean iscssproperty = PROPERTY_CLASS_SET.contains(element.getClass());
            if (iscssproperty) {
                annotateCssProperty(element,holder);
            }
        }
    }

    /**
     * Colours the first direct child node of type IDENTIFIER with STRING. An element without such
     * a child gets no annotation.
     */
    private void annotateCssProperty(PsiElement element, @NotNull AnnotationHolder holder) {
        ASTNode identifierNode = element.getNode().findChildByType(HmlTypes.IDENTIFIER);
        if(null != identifierNode) {
            Annotation annotation = holder.createInfoAnnotation(identifierNode.getPsi(), null);
            annotation.setTextAttributes(HmlSyntaxHighlighter.STRING);
        }
    }

    /**
     * Handles only assignments whose last child is a double- or single-quoted string; any other
     * assignment returns at once. The name is the first child's text, for example onclick in
     * onclick="test".
     */
    private void annotateAssignenEvent(PsiElement element, @NotNull AnnotationHolder holder) {
        PsiElement lastChild = element.getLastChild();
        if(!(lastChild instanceof HmlDoubleString || lastChild instanceof HmlSingleString)) {
            return;
        }
        // The first child cannot be null here, because the element has a last child.
        String text = element.getFirstChild().getText();
        // If the name is in eventSet, or the element is not an HmlAssignmentImpl, the name gets
        // EVENT and the quoted text gets STRING. Otherwise, for a name such as class, only the
        // name gets ATTRIBUTE and the value is left as is.
        if (!(element instanceof HmlAssignmentImpl) || eventSet.contains(text)) {
            Annotation eventAnnotation = holder.createInfoAnnotation(element.getFirstChild(), null);
            eventAnnotation.setTextAttributes(HmlSyntaxHighlighter.EVENT);
            annotateString(element,holder);
        } else {
            Annotation propertyAnnotation = holder.createInfoAnnotation(element.getFirstChild(), null);
            propertyAnnotation.setTextAttributes(HmlSyntaxHighlighter.ATTRIBUTE);
        }
    }

    /**
     * Chooses the fragment node type by quote style: DSTRING_FRAGMENT for double quotes and
     * SSTRING_FRAGMENT for single quotes. The first such child of the last child gets STRING. If
     * the last child is neither kind of string, or holds no fragment, nothing is added.
     */
    private void annotateString(PsiElement element, @NotNull AnnotationHolder holder) {
        ASTNode identifierNode = null;
        PsiElement lastChild = element.getLastChild();
        if(lastChild instanceof HmlDoubleString) {
            identifierNode = lastChild.getNode().findChildByType(HmlTypes.DSTRING_FRAGMENT);
        }else if(lastChild instanceof HmlSingleString) {
            identifierNode = lastChild.getNode().findChildByType(HmlTypes.SSTRING_FRAGMENT);
        }else{
            identifierNode = null;
        }
        if(null != identifierNode) {
            Annotation annotation = holder.createInfoAnnotation(identifierNode.getPsi(), null);
            annotation.setTextAttributes(HmlSyntaxHighlighter.STRING);
        }
    }
}
