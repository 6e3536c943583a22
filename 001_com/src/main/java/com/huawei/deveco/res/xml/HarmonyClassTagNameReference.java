/*
 * Tag-name reference for XML tags whose names correspond to Java classes. When it is rebound to a
 * PsiClass, it renames the enclosing tag to the first tag name registered for that class. If the
 * target is not a class, or the reference has no enclosing tag, it logs a warning and falls back
 * to the standard TagNameReference binding.
 */
package com.huawei.deveco.res.xml;

import com.huawei.deveco.res.utils.LayoutClassUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.TagNameReference;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class HarmonyClassTagNameReference extends TagNameReference {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(HarmonyClassTagNameReference.class));

    public HarmonyClassTagNameReference(ASTNode tagNameElement, boolean startTagFlag) {
        super(tagNameElement, Boolean.valueOf(startTagFlag).booleanValue());
    }

    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        if (!(element instanceof PsiClass)) {
            LOG.warn("The element is not PsiClass");
            return super.bindToElement(element);
        }
        XmlTag tagElement = getTagElement();
        // Without an enclosing tag there is nothing to rename, so the superclass handles the
        // binding.
        if (tagElement == null) {
            LOG.warn("The tagElement is null");
            return super.bindToElement(element);
        }
        // Rename the tag to the first tag name registered for the class, or to an empty name if none is known
        String tagName = ArrayUtil.getFirstElement(LayoutClassUtils.getTagNamesByClass((PsiClass) element));
        return tagElement.setName(tagName != null ? tagName : "");
    }

    /**
     * A soft reference, so an unresolved tag name is not reported as an error.
     */
    public boolean isSoft() {
        return true;
    }
}
