/*
 * Turns a JSON string value that starts with $ into a single JsonResourceReference, resolved from
 * the module that holds the element. getReferencesByElement runs the cheap filters first, then
 * checkElement decides by position. In a resource subdirectory, a file whose resource type is the
 * int-array type accepts array items. Other resource files and all non-resource files accept only
 * property values. Any failed check gives an empty array.
 */
package com.huawei.deveco.res.ohos.reference;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.reference.base.BaseResourceReference;
import com.huawei.deveco.res.ohos.reference.base.JsonResourceReference;
import com.huawei.deveco.res.ohos.reference.base.ReferenceResourceValue;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import com.twelvemonkeys.lang.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * json 资源引用的provider
 *
 */
public class JsonReferenceProvider extends PsiReferenceProvider {

    @Override
    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        if (!(element instanceof JsonStringLiteral jsonStringLiteral) || FileExtensions.isInNodeOrOhModules(element)) {
            return PsiReference.EMPTY_ARRAY;
        }

        if (!checkElement(element)) {
            return PsiReference.EMPTY_ARRAY;
        }

        String propertyValue = jsonStringLiteral.getValue();
        // Only strings that begin with $ are treated as references, so a plain value such as hello
        // stops here.
        if (!propertyValue.startsWith("$")) {
            return PsiReference.EMPTY_ARRAY;
        }

        // Parsing is not enough on its own: the result must also pass isValidReference, so a
        // string that only starts with $ can still be rejected.
        ReferenceResourceValue referenceResourceValue = ReferenceResourceValue.reference(propertyValue, true);
        if (!referenceResourceValue.isValidReference()) {
            return PsiReference.EMPTY_ARRAY;
        }

        ModuleModel fromModuleModel = ModuleUtils.findModuleModelByPsiElement(element);
        if (fromModuleModel == null) {
            return PsiReference.EMPTY_ARRAY;
        }

        BaseResourceReference valueReference = new JsonResourceReference(jsonStringLiteral, fromModuleModel, referenceResourceValue);
        return new PsiReference[] {valueReference};
    }

    private boolean checkElement(@NotNull PsiElement element) {
        PsiFile containingFile = element.getContainingFile();
        if (HosResourceUtil.isInResourceSubdirectory(containingFile, null)) {
            String resourceTypeName = HosResourceUtil.getResourceTypeFromElementFile(element.getContainingFile());
            if (StringUtil.isEmpty(resourceTypeName)) {
                return false;
            }

            // For the int-array type only items directly inside an array qualify, and a string
            // that is a property value in such a file is rejected.
            if (resourceTypeName.equals(ResourceType.INTARRAY.getName())) {
                return element.getParent() instanceof JsonArray;
            } else {
                // Other resource types follow the same rule as non-resource files: the literal
                // must be the property's value, not its key.
                if (!(element.getParent() instanceof JsonProperty)) {
                    return false;
                }
                return ((JsonProperty) element.getParent()).getValue() == element;
            }
        } else {
            if (!(element.getParent() instanceof JsonProperty)) {
                return false;
            }
            return ((JsonProperty) element.getParent()).getValue() == element;
        }
    }
}
