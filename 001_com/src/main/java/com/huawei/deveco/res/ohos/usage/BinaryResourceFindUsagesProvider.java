/*
 * Describes binary files in a resource subdirectory for find-usages views, giving them a fixed
 * type name and a node text qualified by their folder. Every other element is delegated to an
 * empty provider. It starts no search itself, since canFindUsagesFor is always false; it only
 * shapes how such files are shown. The static check is shared with the usage type provider.
 */
package com.huawei.deveco.res.ohos.usage;

import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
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

/**
 * Provides usage type and description for PsiElement(resource file)
 */
public class BinaryResourceFindUsagesProvider implements FindUsagesProvider {
    /**
     * Fallback for every element that is not a binary resource file.
     */
    private final EmptyFindUsagesProvider empty = new EmptyFindUsagesProvider();

    @Nullable
    @Override
    public WordsScanner getWordsScanner() {
        return null;
    }

    @Override
    public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
        // False for every element, so this provider never offers find usages on its own.
        return false;
    }

    @Override
    @NotNull
    public String getType(@NotNull PsiElement psiElement) {
        return isBinaryResourceFile(psiElement) ? "Binary Resource file" : empty.getType(psiElement);
    }

    @Override
    @NotNull
    public String getNodeText(@NotNull PsiElement psiElement, boolean isUseFullName) {
        // For binary resource files the node text equals the descriptive name, whatever
        // isUseFullName says.
        return isBinaryResourceFile(psiElement) ? getDescriptiveName(psiElement)
            : empty.getNodeText(psiElement, isUseFullName);
    }

    @Nullable
    @Override
    public String getHelpId(@NotNull PsiElement psiElement) {
        // Binary resource files have no help topic.
        return isBinaryResourceFile(psiElement) ? null : empty.getHelpId(psiElement);
    }

    /**
     * Check if psiElement is in resource subdirectory.
     *
     * @param psiElement psiElement to be checked
     * @return true if psiElement is in resource subdirectory.
     */
    @Contract("null -> false")
    public static boolean isBinaryResourceFile(PsiElement psiElement) {
        // Also rejects null, since instanceof is false for null, which the contract above states.
        if (psiElement instanceof PsiBinaryFile) {
            PsiBinaryFile binaryFile = (PsiBinaryFile)psiElement;
            // Only binary files reach this point; the subdirectory test itself is done by
            // HosResourceUtil.
            return HosResourceUtil.isInResourceSubdirectory(binaryFile, null);
        } else {
            return false;
        }
    }

    @Override
    @NotNull
    public String getDescriptiveName(@NotNull PsiElement psiElement) {
        if (psiElement instanceof PsiBinaryFile && isBinaryResourceFile(psiElement)) {
            PsiBinaryFile binaryFile = (PsiBinaryFile)psiElement;
            PsiDirectory parent = binaryFile.getContainingDirectory();
            // Example: icon.png inside a folder named media gives "media/icon.png"; Locale.ROOT
            // keeps the formatting independent of the default locale.
            if (parent != null) {
                // Prefix the file name with its containing folder name
                return String.format(Locale.ROOT, "%s/%s", parent.getName(), binaryFile.getName());
            } else {
                // A file with no containing directory falls back to its bare name.
                return binaryFile.getName();
            }
        } else {
            return empty.getDescriptiveName(psiElement);
        }
    }
}
