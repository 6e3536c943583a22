/*
 * Turns a JSON string value into file references rooted in either the ETS or the JS source
 * directory of the containing file's module, as found by AceOhosJsonPathUtils. getFileReferences
 * builds a JsNameReferenceSet over the value; the set picks the directory from the enclosing JSON
 * object's syntax and makes it the only default context. When there is no containing file or the
 * directory is not found, the base contexts from the superclass are used.
 */
package com.huawei.ace.ohos.json.reference;

import com.huawei.ace.json.AceCommonJsonPsiUtils;
import com.huawei.ace.ohos.json.AceOhosJsonPathUtils;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JS文件名称（文件或文件夹）的Json引用提供者。
 */
public class JsonJsNameReferenceProvider extends JsonCardNameReferenceProviderBase {
    @Override
    protected FileReference[] getFileReferences(JsonStringLiteral jsonStringLiteral, String strValue) {
        // Starts at offset 0 with no provider, case-insensitive matching and no trailing slash
        // allowed.
        return new JsNameReferenceSet(strValue, jsonStringLiteral, 0, null, false, false)
            .getAllReferences();
    }

    private static class JsNameReferenceSet extends BaseFileReferenceSet {
        public JsNameReferenceSet(@NotNull String str,
                                  @NotNull PsiElement element,
                                  int startInElement,
                                  @Nullable PsiReferenceProvider provider,
                                  boolean isCaseSensitive,
                                  boolean isAllowedForEndingSlash) {
            super(str, element, startInElement, provider, isCaseSensitive, isAllowedForEndingSlash);
        }

        @Override
        @NotNull
        public Collection<PsiFileSystemItem> computeDefaultContexts() {
            // The nearest enclosing JSON object decides the tree: when isEtsSyntax accepts it
            // names resolve in the ETS directory, otherwise in the JS directory, and a literal
            // with no enclosing object uses JS.
            boolean isEts = Optional.of(getElement())
                .map(element -> PsiTreeUtil.getParentOfType(element, JsonObject.class))
                .filter(AceCommonJsonPsiUtils::isEtsSyntax)
                .isPresent();
            PsiFile psiFile = getContainingFile();
            // Without a containing file there is no module to locate, so the base contexts are used.
            if (psiFile == null) {
                return super.computeDefaultContexts();
            }

            PsiDirectory targetDir = isEts ? AceOhosJsonPathUtils.getInstance().getEtsPsiDirectory(psiFile)
                : AceOhosJsonPathUtils.getInstance().getJsPsiDirectory(psiFile);
            // If the chosen directory is not found the base contexts apply instead.
            @NotNull Collection<PsiFileSystemItem> defaultContexts = targetDir == null ? super.computeDefaultContexts()
                : Collections.singleton(targetDir);
            return defaultContexts;
        }
    }
}
