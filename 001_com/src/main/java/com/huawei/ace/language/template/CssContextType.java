/*
 * Decides whether a live template in the ArkUI CSS context applies at the caret. The file must
 * pass isCssFile, which checks both file type and name. The element at the start offset must also
 * sit directly under a CSS property node. A caller outside templates can reuse isCssFile on its
 * own.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.CssFileType;
import com.huawei.ace.language.psi.impl.CssPropertyImpl;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * css template action
 *
 */
public class CssContextType extends TemplateContextType {
    /**
     * CssContextType
     */
    public CssContextType() {
        super("ArkUI CSS");
    }

    /**
     * isInContext
     *
     * @param templateActionContext the templateActionContext
     * @return boolean
     */
    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        if (!isCssFile(templateActionContext.getFile())) {
            return false;
        }
        // A null leaf, such as an offset past the end of the file, gives false, and so does
        // whitespace, before the parent test runs.
        var element = templateActionContext.getFile().findElementAt(templateActionContext.getStartOffset());
        if (element == null || element instanceof PsiWhiteSpace) {
            return false;
        }
        return isInContext(element);
    }

    private boolean isInContext(PsiElement element) {
        // Only the direct parent is tested, so a token nested two levels inside a property does
        // not count.
        return Optional.ofNullable(element)
                       .map(PsiElement::getParent)
                       .filter(parent -> parent instanceof CssPropertyImpl)
                       .isPresent();
    }

    /**
     * check file is css
     *
     * @param file file
     * @return result
     */
    public static boolean isCssFile(@Nullable PsiFile file) {
        // Both checks must hold: a CssFileType file named with another extension is rejected, a
        // .css name with another file type is rejected, and a null file gives false.
        return file != null
                && file.getFileType() == CssFileType.INSTANCE
                && FileUtilRt.extensionEquals(file.getName(), "css");
    }
}
