package com.huawei.ace.ohos.reference;

import com.huawei.ace.ohos.contributors.RawFileReferenceProvider;
import com.huawei.ace.ohos.json.AceOhosJsonPsiUtils;
import com.huawei.ace.psi.HmlFile;
import com.huawei.deveco.res.ohos.reference.base.ResourceReferencePsiElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.Optional;

/**
 * Common util of reference
 */
public class AceReferenceUtil {
    /**
     * Judge the element is card reference.
     *
     * @param element the element.
     * @param psiFile the file.
     * @return <code>true</code> this is a card reference.
     */
    public static boolean isCardReference(PsiElement element, PsiFile psiFile) {
        // With no file there is no config to validate, so nothing is treated as a card reference.
        if (psiFile == null) {
            return false;
        }

        // Only a PsiFile whose virtual file has the extension "ets" counts here. A non-file
        // element or a file with no virtual file or extension gives false.
        boolean isEtsFile = Optional.ofNullable(ObjectUtils.tryCast(element, PsiFile.class))
                .map(PsiFile::getVirtualFile).map(VirtualFile::getExtension)
                .filter(fileExt -> StringUtil.equals(fileExt, "ets")).isPresent();
        // The element kind alone is not enough. The file must also pass the config JSON check.
        return (element instanceof HmlFile || element instanceof PsiDirectory
                || isEtsFile)
                && AceOhosJsonPsiUtils.getInstance().isValidConfigJson(psiFile);
    }

    /**
     * Judge the element is res reference.
     *
     * @param element the element.
     * @return <code>true</code> this is a ets resource reference.
     */
    public static boolean isEtsResourceReference(PsiElement element) {
        return element instanceof ResourceReferencePsiElement;
    }

    /**
     * Judge the element is rawFile reference.
     *
     * @param element the element
     * @param psiFile the file
     * @return <code>true</code> this is a rawFile reference
     */
    public static boolean isRawFileReference(PsiElement element, PsiFile psiFile) {
        // A null file gives no search scope, so the answer is false.
        if (psiFile == null) {
            return false;
        }
        // Searches references to the element only within psiFile. A non-file element searches
        // nothing and gives false. Any raw file reference among the results gives true.
        return Optional.ofNullable(ObjectUtils.tryCast(element, PsiFile.class))
                .map(psiEle -> ReferencesSearch.search(psiEle, GlobalSearchScope.fileScope(psiFile)).findAll())
                .orElse(Collections.emptyList())
                .stream()
                .anyMatch(ref -> ref instanceof RawFileReferenceProvider.RawFileReference);
    }
}
