/*
 * Colours CSS source in the editor by attaching silent INFORMATION annotations that carry text
 * attribute keys from CssSyntaxHighlighter. The platform calls annotate for each PSI element. It
 * picks a handler from the element's exact runtime class, checking the class, pseudo, property and
 * identifier sets in that order, and sends everything else to the leaf-token handler. Handlers
 * look only at the element's direct children or its parent, so each element is coloured on its own
 * without shared state.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.CssAttributeRside;
import com.huawei.ace.language.psi.CssAttributeSelector;
import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssDirectionPara;
import com.huawei.ace.language.psi.CssFunction;
import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.CssKeyFrames;
import com.huawei.ace.language.psi.CssMediaFeature;
import com.huawei.ace.language.psi.CssProperty;
import com.huawei.ace.language.psi.CssPseudoClass;
import com.huawei.ace.language.psi.CssPseudoElement;
import com.huawei.ace.language.psi.CssSimpleSelector;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.impl.CssAttributeRsideImpl;
import com.huawei.ace.language.psi.impl.CssClassSelectorImpl;
import com.huawei.ace.language.psi.impl.CssDirectionParaImpl;
import com.huawei.ace.language.psi.impl.CssFunctionImpl;
import com.huawei.ace.language.psi.impl.CssIdSelectorImpl;
import com.huawei.ace.language.psi.impl.CssKeyFramesImpl;
import com.huawei.ace.language.psi.impl.CssMediaFeatureImpl;
import com.huawei.ace.language.psi.impl.CssNumberItemImpl;
import com.huawei.ace.language.psi.impl.CssPropertyImpl;
import com.huawei.ace.language.psi.impl.CssPropertyValueImpl;
import com.huawei.ace.language.psi.impl.CssPseudoClassImpl;
import com.huawei.ace.language.psi.impl.CssPseudoElementImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Annotator implements that displays the color rendering text
 */
public class CssSemanticAnnotator implements Annotator {

    /**
     * Matched against getClass() rather than instanceof, so only these exact implementation
     * classes are routed to selectorAnnotate; a subclass would fall through to
     * simpleSelectorAnnotate.
     */
    private static final Set<Class<?>> CLASS_SET = new HashSet<>(
        Arrays.asList(CssClassSelectorImpl.class, CssIdSelectorImpl.class)
    );

    private static final Set<Class<?>> PSEUDO_SET = new HashSet<>(
        Arrays.asList(CssPseudoElementImpl.class, CssPseudoClassImpl.class)
    );

    /**
     * Every class here goes to propertyAnnotate. The value and number classes end up in its final
     * branch, where the units and identifier-value checks run.
     */
    private static final Set<Class<?>> PROPERTY_SET = new HashSet<>(
            Arrays.asList(CssPropertyImpl.class, CssPropertyValueImpl.class,
                    CssFunctionImpl.class, CssNumberItemImpl.class, CssDirectionParaImpl.class)
    );

    /**
     * These composite elements have their first IDENTIFIER child coloured by identifierAnnotate,
     * each with its own attribute key.
     */
    private static final Set<Class<?>> IDENTIFIER_SET = new HashSet<>(
            Arrays.asList(CssMediaFeatureImpl.class, CssKeyFramesImpl.class, CssAttributeRsideImpl.class)
    );

    /**
     * Token types that count as pseudo-class keywords. Other children of a pseudo-class element,
     * apart from IDENTIFIER tokens, are left uncoloured.
     */
    private static final Set<IElementType> PSEUDO_CLASS_SET = new HashSet<>(
        Arrays.asList(CssTypes.DISABLED, CssTypes.LINK, CssTypes.VISITED, CssTypes.HOVER, CssTypes.ACTIVE,
            CssTypes.FOCUS, CssTypes.WAITING, CssTypes.CHECKED, CssTypes.DEFAULT, CssTypes.DEFINED,
            CssTypes.EMPTY, CssTypes.ENABLED, CssTypes.FIRST_CHILD, CssTypes.FIRST_OF_TYPE,
            CssTypes.FOCUS_WITHIN, CssTypes.HOST, CssTypes.INDETERMINATE, CssTypes.IN_RANGE, CssTypes.INVALID,
            CssTypes.LAST_CHILD, CssTypes.LAST_OF_TYPE, CssTypes.ONLY_CHILD, CssTypes.ONLY_OF_TYPE,
            CssTypes.OPTIONAL, CssTypes.OUT_OF_RANGE, CssTypes.READ_ONLY, CssTypes.MOZ_READ_ONLY,
            CssTypes.READ_WRITE, CssTypes.MOZ_READ_WRITE, CssTypes.REQUIRED, CssTypes.ROOT,
            CssTypes.SCOPE, CssTypes.TARGET, CssTypes.VALID, CssTypes.LANG, CssTypes.NOT, CssTypes.NTH_CHILD,
            CssTypes.NTH_LAST_CHILD, CssTypes.NTH_OF_TYPE, CssTypes.NTH_LAST_OF_TYPE)
    );

    /**
     * Token types that count as pseudo-element keywords, used the same way for pseudo-element
     * children.
     */
    private static final Set<IElementType> PSEUDO_ELEMENT_SET = new HashSet<>(
        Arrays.asList(CssTypes.FIRST_LINE, CssTypes.FIRST_LETTER, CssTypes.BEFORE, CssTypes.AFTER,
            CssTypes.SLOTTED, CssTypes.SELECTION, CssTypes.CUE)
    );

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // Whitespace tokens are skipped at once, so the class checks and the final fallback never
        // see them.
        if (element.getNode().getElementType() == TokenType.WHITE_SPACE) {
            return; // white space
        }
        // The first set that contains the class wins. Anything unmatched, including every leaf
        // token, reaches simpleSelectorAnnotate, which ignores all but IDENTIFIER tokens.
        if (CLASS_SET.contains(element.getClass())) {
            selectorAnnotate(element, holder);
        } else if (PSEUDO_SET.contains(element.getClass())) {
            pseudoClassAndElementAnnotate(element, holder);
        } else if (PROPERTY_SET.contains(element.getClass())) {
            propertyAnnotate(element, holder);
        } else if (IDENTIFIER_SET.contains(element.getClass())) {
            identifierAnnotate(element, holder);
        } else {
            simpleSelectorAnnotate(element, holder);
        }
    }

    /**
     * Scans only the direct children, left to right, and returns the first IDENTIFIER token. It
     * returns null when there is none or when the element has no children, and callers then skip
     * the annotation.
     */
    private PsiElement getIdentifierElement(@NotNull PsiElement element) {
        PsiElement identifierElement = null;
        PsiElement flagElement = element.getFirstChild();
        while (flagElement != null) {
            if (flagElement.getNode().getElementType() == CssTypes.IDENTIFIER) {
                identifierElement = flagElement;
                break;
            }
            flagElement = flagElement.getNextSibling();
        }
        return identifierElement;
    }

    private void identifierAnnotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element instanceof CssMediaFeature) {
            mediaAnnotate(element, holder);
        } else if (element instanceof CssKeyFrames) {
            keyframesAnnotate(element, holder);
        } else if (element instanceof CssAttributeRside) {
            attributeRsideAnnotate(element, holder);
        }
    }

    private void mediaAnnotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        PsiElement identifierElement = getIdentifierElement(element);

        if (identifierElement != null) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(identifierElement)
                    .textAttributes(CssSyntaxHighlighter.MEDIA_FEATURE).create();
        }

        // When the first and last children are both IDENTIFIER tokens, the last one is treated as
        // the feature's value and gets a second colour. With a single IDENTIFIER child, first and
        // last are the same element, so it receives both annotations.
        PsiElement firstElement = element.getFirstChild();
        PsiElement lastElement = element.getLastChild();
        if (firstElement.getNode().getElementType() == CssTypes.IDENTIFIER &&
                lastElement.getNode().getElementType() == CssTypes.IDENTIFIER) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(lastElement)
                    .textAttributes(CssSyntaxHighlighter.MEDIA_FEATURE_VALUE).create();
        }
    }

    private void keyframesAnnotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        PsiElement identifierElement = getIdentifierElement(element);
        if (identifierElement != null) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(identifierElement)
                    .textAttributes(CssSyntaxHighlighter.KEYFRAMES_NAME).create();
        }
    }

    private void attributeRsideAnnotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        PsiElement identifierElement = getIdentifierElement(element);
        if (identifierElement != null) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(identifierElement)
                    .textAttributes(CssSyntaxHighlighter.ATTRIBUTE_SELECTOR).create();
        }
    }

    private void selectorAnnotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // The range is built from the last child, not the whole element. For example, if the last
        // child spans 11..15, a class selector colours 11..15 and an ID selector colours 10..15.
        TextRange textRange = element.getLastChild().getTextRange();
        int startOffset = textRange.getStartOffset();
        TextAttributesKey textAttributesKey = null;

        if (element instanceof CssClassSelector) {
            textAttributesKey = CssSyntaxHighlighter.CLASS_SELECTOR;
        } else if (element instanceof CssIdSelector) {
            // Moving the start back by one character pulls the character just before the name into
            // the ID highlight.
            startOffset -= 1;
            textAttributesKey = CssSyntaxHighlighter.ID_SELECTOR;
        }

        TextRange highlightRange = new TextRange(startOffset, textRange.getEndOffset());
        // The key stays null when the element is neither a class nor an ID selector, and then
        // nothing is created.
        if (textAttributesKey != null) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION)
                    .range(highlightRange)
                    .textAttributes(textAttributesKey).create();
        }
    }

    /**
     * Each qualifying child gets its own annotation, so a keyword and an identifier inside one
     * pseudo-class are coloured as separate ranges. Other children, such as punctuation, keep
     * their lexer colour.
     */
    private void pseudoClassAndElementAnnotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element instanceof CssPseudoClass) {
            PsiElement childElement = element.getFirstChild();
            while (childElement != null) {
                if (PSEUDO_CLASS_SET.contains(childElement.getNode().getElementType()) ||
                    CssTypes.IDENTIFIER.equals(childElement.getNode().getElementType())) {
                    holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(childElement)
                        .textAttributes(CssSyntaxHighlighter.PSEUDO_CLASS_SELECTOR).create();
                }
                childElement = childElement.getNextSibling();
            }
        } else if (element instanceof CssPseudoElement) {
            PsiElement childElement = element.getFirstChild();
            while (childElement != null) {
                if (PSEUDO_ELEMENT_SET.contains(childElement.getNode().getElementType()) ||
                    CssTypes.IDENTIFIER.equals(childElement.getNode().getElementType())) {
                    holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(childElement)
                        .textAttributes(CssSyntaxHighlighter.PSEUDO_ELEMENT_SELECTOR).create();
                }
                childElement = childElement.getNextSibling();
            }
        }
    }

	/**
	 * Pattern.matches needs the whole string to match, so "px" and "em" pass, while "%", "px2" and
	 * the empty string fail.
	 */
	private boolean isUnitsString(String unitsString) {
        String pattern = "[a-zA-Z]+";
        return Pattern.matches(pattern, unitsString);
    }

    private void propertyAnnotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element instanceof CssProperty) {
            // The first child is taken to be the property name, and only that child is coloured.
            PsiElement propertyIdentifier = element.getFirstChild();
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(propertyIdentifier)
                    .textAttributes(CssSyntaxHighlighter.PROPERTY_NAME).create();
        } else if (element instanceof CssFunction) {
            functionAnnotate(element, holder);
        } else if (element instanceof CssDirectionPara) {
            directionParaAnnotate(element, holder);
        } else {
            // Reached by number items and property values. unitsAnnotate acts only on number
            // items. The whole element is then coloured as a value when its first child is an
            // IDENTIFIER token, so a value such as "solid red" is highlighted as one range.
            unitsAnnotate(element, holder);

            PsiElement firstChild = element.getFirstChild();
            if (firstChild != null && isElementType(firstChild, CssTypes.IDENTIFIER)) {
                annotatePropertyValue(element, holder);
            }
        }
    }

    private void functionAnnotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // Only the first child, the function name, is coloured. Arguments are handled when their
        // own elements are annotated.
        PsiElement propertyIdentifier = element.getFirstChild();
        holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(propertyIdentifier)
            .textAttributes(CssSyntaxHighlighter.FUNCTION).create();
    }

    /**
     * The Optional chain yields false instead of throwing when getNode returns null.
     */
    private boolean isElementType(@NotNull PsiElement element, @NotNull IElementType elementType) {
        return Optional.of(element)
            .map(PsiElement::getNode)
            .map(ASTNode::getElementType)
            .filter(elementType::equals)
            .isPresent();
    }

    private void annotatePropertyValue(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(element)
            .textAttributes(CssSyntaxHighlighter.PROPERTY_VALUE).create();
    }

    private void directionParaAnnotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // Unlike a property value, each IDENTIFIER child is coloured separately, which leaves the
        // other children between them uncoloured.
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (isElementType(child, CssTypes.IDENTIFIER)) {
                annotatePropertyValue(child, holder);
            }
        }
    }

    /**
     * Three conditions must all hold: the first child is a NUMBER token, the last child is a
     * different element, and its text is letters only. For "10px" the "px" child is coloured.
     * "50%" fails the letters check, and a bare "10" fails because its first and last children are
     * the same.
     */
    private void unitsAnnotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element instanceof CssNumberItemImpl) {
            PsiElement propertyValueNum = element.getFirstChild();
            IElementType elementType = propertyValueNum.getNode().getElementType();
            if (elementType == CssTypes.NUMBER) {
                PsiElement propertyValueUnits = element.getLastChild();
                if (propertyValueNum != propertyValueUnits &&
				     isUnitsString(propertyValueUnits.getText())) {
                    holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(propertyValueUnits).
                            textAttributes(CssSyntaxHighlighter.UNITS).create();
                }
            }
        }
    }

    private void simpleSelectorAnnotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // Only IDENTIFIER leaf tokens are coloured here. Composite elements that fell through the
        // class checks return at once.
        IElementType identifierType = element.getNode().getElementType();
        if (!CssTypes.IDENTIFIER.equals(identifierType)) {
            return;
        }
        // The context checks run in order and only the first match is applied: simple selector,
        // then attribute selector, then a direct child of a media query.
        if (element.getContext() instanceof CssSimpleSelector) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(element)
                    .textAttributes(CssSyntaxHighlighter.SIMPLE_SELECTOR).create();
        } else if (element.getContext() instanceof CssAttributeSelector) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(element)
                    .textAttributes(CssSyntaxHighlighter.ATTRIBUTE_SELECTOR).create();
        } else if (isMediaQueryIdentifier(element)) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(element)
                    .textAttributes(CssSyntaxHighlighter.MEDIA_TYPE).create();
        }
    }

    /**
     * Returns false for an element without a parent. Otherwise the element must be an IDENTIFIER
     * token whose immediate parent node has type MEDIA_QUERY, so identifiers nested deeper inside
     * the query are not treated as media types.
     */
    private boolean isMediaQueryIdentifier(@NotNull PsiElement element) {
        PsiElement parent = element.getParent();
        if (parent == null) {
            return false;
        }

        return element.getNode().getElementType() == CssTypes.IDENTIFIER &&
            parent.getNode().getElementType() == CssTypes.MEDIA_QUERY;
    }
}
