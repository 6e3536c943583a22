/*
 * Singleton helper for OHOS config JSON that checks whether a file is the config JSON and looks up
 * entries of its abilities array. Each lookup starts from any PSI file and resolves that module's
 * config JSON through the path utilities. It then streams the values of the abilities property and
 * matches the entry whose srcPath equals the given text. Both the name lookup and isAbility go
 * through that one match.
 */
package com.huawei.ace.ohos.json;

import com.huawei.ace.json.AceCommonJsonPsiUtils;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class AceOhosJsonPsiUtils extends AceCommonJsonPsiUtils {
    private static final AceOhosJsonPsiUtils INSTANCE = new AceOhosJsonPsiUtils();

    private AceOhosJsonPsiUtils() {
    }

    public static AceOhosJsonPsiUtils getInstance() {
        return INSTANCE;
    }

    public boolean isValidConfigJson(@NotNull PsiFile psiFile) {
        if (!(psiFile instanceof JsonFile)) {
            return false;
        }
        // True only for a JSON file whose parent directory has the same canonical path as the main
        // directory; a missing main directory or virtual file gives false.
        final VirtualFile mainVf = AceOhosJsonPathUtils.getInstance().getMainVf(psiFile);
        final VirtualFile parentVf = Optional.ofNullable(psiFile.getVirtualFile())
                .map(VirtualFile::getParent)
                .orElse(null);
        return mainVf != null && parentVf != null && StringUtil.equals(mainVf.getCanonicalPath(), parentVf.getCanonicalPath());
    }

    /**
     * Any null step (no file, no config JSON, not a JsonFile, no abilities property) yields an
     * empty stream, so callers see no match instead of an exception.
     */
    private Stream<JsonValue> getAbilitiesValues(PsiFile psiFile) {
        return Optional.ofNullable(psiFile)
                .map(file -> AceOhosJsonPathUtils.getInstance().getConfigJsonPsiFile(file))
                .map(jsonFile -> ObjectUtils.tryCast(jsonFile, JsonFile.class))
                .map(AceCommonJsonPsiUtils::getAbilitiesProperty)
                .map(AceCommonJsonPsiUtils::getJsonValuesInProperty)
                .orElse(Stream.empty())
                .filter(Objects::nonNull);
    }

    /**
     * Returns the first ability whose srcPath string equals srcPathValue, or null; srcPathValue
     * must not be null because equals is called on it.
     */
    public JsonValue getAbilitiesObjectByScrPath(PsiFile psiFile, String srcPathValue) {
        return getAbilitiesValues(psiFile)
                .filter(jsonValue -> srcPathValue.equals(getPropertyValueInJsonObject("srcPath", jsonValue)))
                .findFirst()
                .orElse(null);
    }

    public boolean isAbility(PsiFile psiFile, String srcPathValue) {
        return getAbilitiesObjectByScrPath(psiFile, srcPathValue) != null;
    }

    /**
     * The second argument is compared with srcPath, not name; when no ability matches, null is
     * passed on to getPropertyValueInJsonObject.
     */
    public String getAbilitiesNamePropertyValue(PsiFile psiFile, String name) {
        return getPropertyValueInJsonObject("name", getAbilitiesObjectByScrPath(psiFile, name));
    }
}
