/*
 * Collects one or more object-literal property definitions from a selection and offers only the
 * object literal surrounder for them. The start of the selection moves forward past whitespace and
 * commas, then back over comments directly above, so comments attached to the first property are
 * taken along. The first property found from that start must have both a key and a value. Later
 * siblings that are property definitions and end within the selection are added after it.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript properties surround descriptor.
 */
public class JavaScriptPropertiesSurroundDescriptor implements SurroundDescriptor {
    private static final Surrounder[] SURROUNDERS = { new JavaScriptWithObjectLiteralSurrounder() };

    @Override
    public @NotNull PsiElement [] getElementsToSurround(PsiFile file, int startOffset, int endOffset) {
        PsiElement leftSibling = file.findElementAt(startOffset);
        while (JavaScriptPsiUtil.isWhiteSpaceOrComma(leftSibling)) {
            leftSibling = leftSibling.getNextSibling();
        }

        // Walk backward over whitespace; each comment reached becomes the new start, so two
        // comment lines above a property are both included.
        PsiElement currentElement = PsiTreeUtil.skipWhitespacesBackward(leftSibling);
        while (currentElement instanceof PsiComment) {
            leftSibling = currentElement;
            currentElement = PsiTreeUtil.skipWhitespacesBackward(currentElement);
        }

        if (leftSibling != null) {
            startOffset = leftSibling.getTextRange().getStartOffset();
        }

        JavaScriptPropertyDefinition property =
                PsiTreeUtil.findElementOfClassAtRange(file, startOffset, endOffset, JavaScriptPropertyDefinition.class);

        // A property lacking a key or a value yields an empty array, so no surrounder is offered.
        if (property == null || JavaScriptPsiUtil.getObjectPropertyKey(property) == null
                || JavaScriptPsiUtil.getObjectPropertyValue(property) == null) {
            PsiElement[] result = PsiElement.EMPTY_ARRAY;
            if (result == null) {
                throw reportNull(0);
            }
            return result;
        }

        List<JavaScriptPropertyDefinition> elements = new ArrayList<>();
        elements.add(property);
        PsiElement nextSibling = property.getNextSibling();
        // Scanning stops at the first sibling ending past endOffset; commas, whitespace and
        // comments between properties are passed over, not collected.
        while (nextSibling != null && nextSibling.getTextRange().getEndOffset() <= endOffset) {
            if (nextSibling instanceof JavaScriptPropertyDefinition) {
                elements.add((JavaScriptPropertyDefinition) nextSibling);
            }
            nextSibling = nextSibling.getNextSibling();
        }

        PsiElement[] result = elements.toArray(PsiElement.EMPTY_ARRAY);
        if (result == null) {
            throw reportNull(1);
        }
        return result;
    }

    @Override
    public @NotNull Surrounder [] getSurrounders() {
        Surrounder [] result =  SURROUNDERS;
        if (result == null) {
            throw reportNull(2);
        }
        return result;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    /**
     * Builds an IllegalStateException naming the method; index 2 maps to getSurrounders, any other
     * index to getElementsToSurround.
     */
    private static IllegalStateException reportNull(int index) {
        final Object [] args = new Object[2];
        args[0] = "com/huawei/ace/language/surroundwith/JavaScriptPropertiesSurroundDescriptor";
        switch (index) {
            case 2:
                args[1] = "getSurrounders";
                break;
            default:
                args[1] = "getElementsToSurround";
                break;
        }
        String msg = String.format("@NotNull method %s.%s must not return null", args);
        throw new IllegalStateException(msg);
    }
}
