/*
 * Resolves page paths in a module JSON string to source files through the
 * JsonPagesReferenceProvider template: paths resolve from the module's js or ets directory, the
 * last segment gains .hml or .ets to match that directory, and a rename writes back the part of
 * the new path after the js/ or ets/ folder.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile.profie;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsonMainPagesReferenceProvider extends JsonPagesReferenceProvider {

    private static final Logger LOGGER = LogLabelUtil.getLogger(JsonMainPagesReferenceProvider.class);

    @Override
    protected PsiReference[] getReferences(@NotNull PsiElement element, @NotNull String strValue) {
        return new MyFileReferenceSet(strValue, element, 0, false).getAllReferences();
    }

    @Override
    @Nullable
    protected PsiDirectory getTargetDir(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getContainingFile())
            .map(JsonPsiUtils::getJsOrEtsDirModuleJson5)
            .orElse(null);
    }

    @Override
    @Nullable
    protected String getLastPathText(@NotNull PsiElement element, @NotNull String sourceText) {
        PsiDirectory jsOrEtsDir = JsonPsiUtils.getJsOrEtsDirModuleJson5(element.getContainingFile());
        if (jsOrEtsDir == null) {
            return null;
        }
        String moduleType = jsOrEtsDir.getName();
        // The directory name picks the suffix, so "pages/index" becomes index.hml under js and
        // index.ets under any other directory.
        return StringUtil.equals(moduleType,
            "js") ? sourceText + ".hml" :
            sourceText + ".ets";
    }

    @Override
    @NotNull
    protected String getNewName(@NotNull String newName) {
        return getNewNameForSrcPage(newName);
    }

    @NotNull
    private String getNewNameForSrcPage(String newName) {
        // Returns the empty string when the new path holds neither folder, and when both occur the
        // js/ match is applied last and wins; for example, "src/main/ets/pages/second.ets" yields
        // "pages/second.ets".
        String srcPageString = "";
        if (newName.contains("ets/")) {
            srcPageString =
                StringUtils.substring(newName,
                    newName.indexOf("ets/") + "ets/".length());
        }
        if (newName.contains("js/")) {
            srcPageString =
                StringUtils.substring(newName,
                    newName.indexOf("js/") + "js/".length());
        }
        return srcPageString;
    }
}
