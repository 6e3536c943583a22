/*
 * Supplies find-usages presentation text for binary files that lie in a resource subdirectory and
 * delegates every other element to the platform's empty provider. It never starts searches itself,
 * because canFindUsagesFor is always false and there is no words scanner. It only describes such
 * files in usage results: a type label, a "directory/file" display name, and that same name as
 * node text.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.EmptyFindUsagesProvider;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiBinaryFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.Locale;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyBinaryResourceFindUsagesProvider implements FindUsagesProvider {

    private final EmptyFindUsagesProvider empty = new EmptyFindUsagesProvider();
    private static final String FORMAT = "%s/%s";

    @Override
    @Nullable
    public WordsScanner getWordsScanner() {
        return null;
    }

    @Override
    public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
        return false;
    }

    @Override
    @Nullable
    public String getHelpId(@NotNull PsiElement psiElement) {
        // Binary resource files get no help topic; other elements take the empty provider's
        // answer.
        return isBinaryResourceFile(psiElement) ? null : empty.getHelpId(psiElement);
    }

    @Override
    @NotNull
    public String getType(@NotNull PsiElement psiElement) {
        return isBinaryResourceFile(psiElement) ? "Binary Resource file"
                : empty.getType(psiElement);
    }

    @NotNull
    @Override
    public String getDescriptiveName(@NotNull PsiElement psiElement) {
        if (psiElement instanceof PsiBinaryFile && isBinaryResourceFile(psiElement)) {
            PsiBinaryFile file = (PsiBinaryFile) psiElement;
            PsiDirectory dir = file.getContainingDirectory();
            // Example: icon.png in a folder named media yields "media/icon.png"; a file with no
            // containing directory falls back to its bare name.
            return dir != null ? String.format(Locale.ROOT, FORMAT, dir.getName(), file.getName()) : file.getName();
        }
        return empty.getDescriptiveName(psiElement);
    }

    @NotNull
    @Override
    public String getNodeText(@NotNull PsiElement psiElement, boolean isFullName) {
        // Node text for resource files is the same directory-qualified name, so isFullName makes
        // no difference for them.
        return isBinaryResourceFile(psiElement) ? getDescriptiveName(psiElement)
                : empty.getNodeText(psiElement, isFullName);
    }

    @Contract("null -> false")
    public static boolean isBinaryResourceFile(PsiElement element) {
        // Only PsiBinaryFile instances can qualify; null fails this instanceof test, which is what
        // backs the contract.
        if (element instanceof PsiBinaryFile) {
            PsiBinaryFile psiBinaryFile = (PsiBinaryFile) element;
            return HosResourceUtil.isInResourceSubdirectory(psiBinaryFile, null);
        }
        return false;
    }
}
