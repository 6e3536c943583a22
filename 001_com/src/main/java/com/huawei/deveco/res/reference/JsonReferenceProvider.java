/*
 * Creates resource references from JSON string values that start with "$", both in resource files
 * and in other JSON files such as config JSON. checkElement decides by where the string sits. The
 * value is then parsed into a ResourceValueRef, and a valid one is wrapped in a
 * HosJsonResourceReference for the element's module. Every failed check returns an empty array.
 */
package com.huawei.deveco.res.reference;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.reference.base.HosJsonResourceReference;
import com.huawei.deveco.res.reference.base.HosResourceReferenceBase;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * JSON 语言资源引用提供者
 *
 */
public class JsonReferenceProvider extends PsiReferenceProvider {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(JsonReferenceProvider.class));
    @Override
    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        if (!(element instanceof JsonStringLiteral)) {
            return PsiReference.EMPTY_ARRAY;
        }

        JsonStringLiteral jsonStringLiteral = (JsonStringLiteral)element;

        if (!checkElement(element)) {
            return PsiReference.EMPTY_ARRAY;
        }

        String value = jsonStringLiteral.getValue();
        // This prefix test is cheap and runs before parsing, so a plain value such as "hello"
        // yields no reference.
        if (!value.startsWith("$")) {
            return PsiReference.EMPTY_ARRAY;
        }

        // Parsing can give null or an invalid reference, and both end with no reference.
        ResourceValueRef resourceValueRef = ResourceValueRef.reference(value, true);
        if (resourceValueRef == null || !resourceValueRef.isValidReference()) {
            return PsiReference.EMPTY_ARRAY;
        }

        Module module = ModuleUtilCore.findModuleForPsiElement(jsonStringLiteral);
        if (module == null) {
            return PsiReference.EMPTY_ARRAY;
        }

        HosResourceReferenceBase resourceReference = new HosJsonResourceReference(jsonStringLiteral, module,
                resourceValueRef);
        return new PsiReference[]{resourceReference};
    }

    /**
     * Accepts property values by default; inside a resource subdirectory the file must also have a
     * resource type, and int-array files accept array items instead.
     */
    private boolean checkElement(@NotNull PsiElement element) {
        PsiFile containingFile = element.getContainingFile();
        // A string with no containing file, or one outside a resource subdirectory, is accepted
        // only when it is a property value, never a key.
        if (containingFile == null || !HosResourceUtil.isInResourceSubdirectory(containingFile, null)) {
            if (!(element.getParent() instanceof JsonProperty)) {
                return false;
            }
            return ((JsonProperty) element.getParent()).getValue() == element;
        }
        ResourceType resType = ResourceUtils.getTypeOfElementJson(containingFile);
        if (resType == null) {
            return false;
        }
        // In an int-array file only strings that sit directly in a JSON array count, for example
        // the string inside ["$x"]; a property value there is rejected.
        if (resType.equals(ResourceType.INTARRAY)) {
            return element.getParent() instanceof JsonArray;
        }
        if (!(element.getParent() instanceof JsonProperty)) {
            return false;
        }
        // The same value-not-key rule as above, applied to resource files of any other type.
        return ((JsonProperty) element.getParent()).getValue() == element;
    }
}
