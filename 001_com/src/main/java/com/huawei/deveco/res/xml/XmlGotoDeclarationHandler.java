/*
 * Finds go-to-declaration targets for XML tokens in files inside resource subdirectories. The
 * entry method first rejects files outside those directories and elements that are not tokens. It
 * then routes on the token's parent: attribute values that start with "$", and all attribute
 * names, go to the shared resolver singleton. Anything else yields an empty array.
 */
package com.huawei.deveco.res.xml;

import com.huawei.deveco.res.rsi.BaseGotoDeclarationHandler;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlToken;

import org.jetbrains.annotations.NotNull;

public class XmlGotoDeclarationHandler extends BaseGotoDeclarationHandler {

    @Override
    public PsiElement[] createGotoDeclaration(@NotNull final PsiElement sourceElement, int offset, Editor editor) {
        PsiFile containingFile = sourceElement.getContainingFile();
        // This file check runs before the element-type check, so tokens in files outside resource
        // subdirectories never reach the resolver.
        if(!HosResourceUtil.isInResourceSubdirectory(containingFile, null)) {
            return PsiElement.EMPTY_ARRAY;
        }
        if (!(sourceElement instanceof XmlToken)) {
            return PsiElement.EMPTY_ARRAY;
        }
        
        // The caret sits on a token, so its parent decides what was clicked. For example, text
        // between quotes belongs to an XmlAttributeValue.
        PsiElement targetElement = sourceElement.getParent();
        if (targetElement instanceof XmlAttributeValue) {
            return handleXmlAttributeValue((XmlAttributeValue) targetElement);
        } else if (targetElement instanceof XmlAttribute) {
            return handleXmlAttributeName((XmlAttribute) targetElement);
        }
        return PsiElement.EMPTY_ARRAY;
    }

    private PsiElement[] handleXmlAttributeValue(XmlAttributeValue targetElement) {
        if (targetElement == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        String value = targetElement.getValue();
        // Only values with a "$" prefix are treated as references; a plain value such as "hello"
        // yields no targets.
        if (value.startsWith("$")) {
            return ResourceXmlToPsiResolver.INSTANCE.getXmlAttributeValueGotoDeclarationTargets(targetElement);
        }
        return PsiElement.EMPTY_ARRAY;
    }

    private PsiElement[] handleXmlAttributeName(XmlAttribute targetElement) {
        if (targetElement == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        // Unlike values, names get no prefix check, so every attribute name is passed to the
        // resolver.
        return ResourceXmlToPsiResolver.INSTANCE.getXmlAttributeNameGotoDeclarationTargets(targetElement);
    }
}
