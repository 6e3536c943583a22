/*
 * Gives the srcPath string of an ability in config.json file references whose root folder depends
 * on the ability's srcLanguage. The provider hands the string to a reference set, and the set's
 * default contexts decide where the first path segment is looked up. The ets folder is used when
 * the language is ets and the js folder otherwise. The base set's own contexts are used when there
 * is no containing file or no such folder.
 */
package com.huawei.ace.ohos.json.reference;

import com.huawei.ace.ohos.json.AceOhosJsonPathUtils;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * File references of an ability's srcPath in config.json: the folder of the ability under the module's ets folder
 * when the ability's srcLanguage is ets, else under its js folder.
 */
public class JsonAbilitySrcPathReferenceProvider extends JsonCardNameReferenceProviderBase {
    private static final String SRC_LANGUAGE = "srcLanguage";

    @Override
    protected FileReference[] getFileReferences(JsonStringLiteral jsonStringLiteral, String strValue) {
        // Each segment of the path becomes one reference, so "pages/index" resolves "pages" in the
        // chosen root folder and "index" inside it.
        return new SrcPathReferenceSet(strValue, jsonStringLiteral).getAllReferences();
    }

    private static class SrcPathReferenceSet extends BaseFileReferenceSet {
        SrcPathReferenceSet(@NotNull String str, @NotNull PsiElement element) {
            super(str, element, 0, null, false, false);
        }

        @Override
        @NotNull
        public Collection<PsiFileSystemItem> computeDefaultContexts() {
            PsiFile psiFile = getContainingFile();
            if (psiFile == null) {
                return super.computeDefaultContexts();
            }
            // The ability is the nearest JSON object around the string. A missing object, a
            // missing srcLanguage property, a property without a value, or any language other than
            // ets all give false, and the js folder is used. The comparison ignores case, so "ETS"
            // counts as ets.
            boolean isEts = Optional.ofNullable(PsiTreeUtil.getParentOfType(getElement(), JsonObject.class))
                .map(ability -> ability.findProperty(SRC_LANGUAGE))
                .map(JsonProperty::getValue)
                .map(value -> StringUtil.unquoteString(value.getText()))
                .filter("ets"::equalsIgnoreCase)
                .isPresent();
            PsiDirectory targetDir = isEts ? AceOhosJsonPathUtils.getInstance().getEtsPsiDirectory(psiFile)
                : AceOhosJsonPathUtils.getInstance().getJsPsiDirectory(psiFile);
            // Returning a single folder makes it the only root, so a path is never also looked up
            // relative to config.json itself.
            return targetDir == null ? super.computeDefaultContexts() : Collections.singleton(targetDir);
        }
    }
}
