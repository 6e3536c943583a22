/*
 * Builds at most one JsonNameReference for a JSON string that is a property value in a resource
 * file, and treats the string as a resource name of that file's resource type. Each check returns
 * an empty array when it fails: the element is not a string, FileExtensions.isInNodeOrOhModules
 * holds, the string is not a property value, the file has no resource type, the reference is
 * invalid, or no module owns the element.
 */
package com.huawei.deveco.res.ohos.reference;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.reference.base.BaseResourceReference;
import com.huawei.deveco.res.ohos.reference.base.JsonNameReference;
import com.huawei.deveco.res.ohos.reference.base.ReferenceResourceValue;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import com.twelvemonkeys.lang.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * json name引用provider
 *
 */
public class JsonNameReferenceProvider extends PsiReferenceProvider {

    @Override
    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        if (!(element instanceof JsonStringLiteral jsonStringLiteral) || FileExtensions.isInNodeOrOhModules(element)) {
            return PsiReference.EMPTY_ARRAY;
        }

        if (!(element.getParent() instanceof JsonProperty)) {
            return PsiReference.EMPTY_ARRAY;
        }

        JsonProperty jsonProperty = (JsonProperty) element.getParent();

        // A key is also a string literal under its property, so this identity check keeps only the
        // value side.
        if (jsonProperty.getValue() != element) {
            return PsiReference.EMPTY_ARRAY;
        }

        String resourceTypeName = HosResourceUtil.getResourceTypeFromElementFile(element.getContainingFile());
        if (StringUtil.isEmpty(resourceTypeName)) {
            return PsiReference.EMPTY_ARRAY;
        }

        String name = jsonStringLiteral.getValue();
        // A fixed locale makes the lowercasing independent of the user's locale, and the unquoted
        // value of the literal becomes the name.
        ReferenceResourceValue resourceValue = ReferenceResourceValue.referenceTo('$', "", resourceTypeName.toLowerCase(Locale.ENGLISH), name);

        if (!resourceValue.isValidReference()) {
            return PsiReference.EMPTY_ARRAY;
        }

        // The reference is resolved from the owning module, so an element outside any module gets
        // none.
        ModuleModel fromModuleModel = ModuleUtils.findModuleModelByPsiElement(element);
        if (fromModuleModel == null) {
            return PsiReference.EMPTY_ARRAY;
        }

        BaseResourceReference nameReference = new JsonNameReference(jsonStringLiteral, fromModuleModel, resourceValue);
        return new PsiReference[] {nameReference};
    }
}
