/*
 * Predicates used when deciding which elements get references: card targets that sit alongside a
 * valid config.json, and ets resource reference elements.
 */
package com.huawei.ace.hos.reference;

import com.huawei.ace.hos.json.AceHosJsonPsiUtils;
import com.huawei.ace.psi.HmlFile;
import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.Optional;

/**
 * Ace Reference Util.
 */
public class AceReferenceUtil {
    /**
     * Determine whether the reference needs to be created.
     *
     * @param element Indicates the created object.
     * @param psiFile Indicates the configuration file.
     * @return Returns the result.
     */
    public static boolean isCardReference(PsiElement element, PsiFile psiFile) {
        // Without a configuration file, no element qualifies as a card reference.
        if (psiFile == null) {
            return false;
        }
        // True only for a PsiFile whose virtual file has exactly the extension ets; non-files and
        // files without a virtual file give false.
        boolean isEtsFile = Optional.ofNullable(ObjectUtils.tryCast(element, PsiFile.class))
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getExtension)
                .filter(extension -> StringUtil.equals(extension, "ets")).isPresent();
        PsiDirectory psiDirectory = ObjectUtils.tryCast(element, PsiDirectory.class);
        // The element-kind test runs first, so the config.json validity check is evaluated only
        // for hml files, directories and ets files.
        return (element instanceof HmlFile || psiDirectory != null || isEtsFile)
                && AceHosJsonPsiUtils.getInstance().isValidConfigJson(psiFile);
    }

    /**
     * A null element is not an instance, so it returns false.
     */
    public static boolean isEtsResourceReference(PsiElement element) {
        return element instanceof ResourceReferencePsiElement;
    }
}
