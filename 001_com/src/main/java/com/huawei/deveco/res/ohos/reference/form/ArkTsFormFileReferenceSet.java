/*
 * Resolves form source path strings as file references in the containing PSI element. When the
 * first reference slot is filled, resolution starts from the directory JsonPsiUtils.getMainDir
 * returns for the containing file; otherwise the default contexts are used. Each path segment
 * becomes a FormFileReference, whose rename maps the new name through FormUtil first.
 */
package com.huawei.deveco.res.ohos.reference.form;

import com.huawei.deveco.res.ohos.json.handlenewconfigfile.profie.JsonPsiUtils;
import com.huawei.deveco.res.ohos.utils.FormUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File reference set for form source paths, resolving them against the module's main directory.
 *
 */
public class ArkTsFormFileReferenceSet extends FileReferenceSet {
    public ArkTsFormFileReferenceSet(String str, @NotNull PsiElement element, int startInElement) {
        // The null provider and true flag select the standard case-sensitive file reference set.
        super(str, element, startInElement, null, true);
    }

    @NotNull
    @Override
    public Collection<PsiFileSystemItem> computeDefaultContexts() {
        // 如果是相对路径
        if (myReferences[0] == null) {
            return super.computeDefaultContexts();
        }

        // 如果是绝对路径
        PsiDirectory targetDir = Optional.ofNullable(getContainingFile())
            .map(JsonPsiUtils::getMainDir).orElse(null);
        // With no containing file or no main directory, fall back to the default contexts instead
        // of returning an empty collection.
        if (targetDir == null) {
            return super.computeDefaultContexts();
        }

        return Collections.singleton(targetDir);
    }

    @Nullable
    @Override
    public FileReference createFileReference(TextRange range, int index, String text) {
        // Every segment uses the form-specific reference so renames pass through FormUtil.
        return new FormFileReference(this, range, index, text);
    }

    static class FormFileReference extends FileReference {
        FormFileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
            super(fileReferenceSet, range, index, text);
        }

        @Override
        protected PsiElement rename(String newName) throws IncorrectOperationException {
            // The text written back is whatever FormUtil derives from the new name, not the bare
            // name itself.
            String relativePath = FormUtil.getNewNameForFormSrcRename(newName);
            return super.rename(relativePath);
        }
    }
}
