/*
 * Supplies file references for a form configuration JSON string through the template in
 * JsonPagesReferenceProvider: the base filters elements and calls getReferences, and its
 * MyFileReferenceSet then asks this class for the root directory, the last segment's file name and
 * the renamed text.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile.profie;

import com.huawei.deveco.res.ohos.reference.form.ArkTsFormFileReferenceSet;
import com.huawei.deveco.res.ohos.utils.FormUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsonFormConfigReferenceProvider extends JsonPagesReferenceProvider {
    private static final Logger LOGGER = LogLabelUtil.getLogger(JsonFormConfigReferenceProvider.class);

    @Override
    protected PsiReference[] getReferences(@NotNull PsiElement element, @NotNull String strValue) {
        // ArkTS forms use their own reference set, while every other form value resolves as a path
        // under the main directory, with the last segment given the .hml suffix.
        if (FormUtil.isArkTsForm(element)) {
            return new ArkTsFormFileReferenceSet(strValue,
                element, 1).getAllReferences();
        }
        return new MyFileReferenceSet(strValue,
            element, 0, Boolean.FALSE).getAllReferences();
    }

    @Override
    @Nullable
    protected PsiDirectory getTargetDir(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getContainingFile())
            .map(JsonPsiUtils::getMainDir)
            .orElse(null);
    }

    @Override
    @Nullable
    protected String getLastPathText(@NotNull PsiElement element, @NotNull String sourceText) {
        PsiDirectory jsDir = JsonPsiUtils.getJsDir(element.getContainingFile());
        // Returning null makes the base class build a plain reference for the last segment instead
        // of adding the suffix.
        if (jsDir == null) {
            return null;
        }
        return sourceText + ".hml";
    }

    @Override
    @NotNull
    protected String getNewName(@NotNull String newName) {
        return FormUtil.getNewNameForFormSrcRename(newName);
    }
}
