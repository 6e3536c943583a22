/*
 * Builds resource references for quoted strings in OHOS projects, for elements where
 * FileUtils.isInModules is false. Text of the form app.type.name, where type is a known
 * ResourceType, yields one JsAppResourceReference that covers only the name. Text starting with
 * sys yields one JsResourceSystemReference over the whole element. Anything else yields no
 * references.
 */
package com.huawei.ace.ohos.reference;

import com.huawei.ace.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.reference.base.ReferenceResourceValue;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * JsResourceReferenceProvider
 */
public class JsResourceReferenceProvider extends PsiReferenceProvider {
    @Override
    public PsiReference @NotNull [] getReferencesByElement(
            @NotNull PsiElement element, @NotNull ProcessingContext context) {
        if (ProjectUtils.isOhosProject(element.getProject()) && !FileUtils.isInModules(element)) {
            String text = StringUtil.unquoteString(element.getText());
            // This check is needed because split drops trailing empty parts: app.string.foo. would
            // otherwise split into three parts and pass.
            if (text.startsWith(".") || text.endsWith(".")) {
                return PsiReference.EMPTY_ARRAY;
            }
            String[] values = text.split("\\.");
            if (values.length != 3) {
                return PsiReference.EMPTY_ARRAY;
            }
            // Both reference kinds need the owning module, so a missing module yields no
            // references.
            ModuleModel module = ModuleUtils.findModuleModelByPsiElement(element);
            if (module == null) {
                return PsiReference.EMPTY_ARRAY;
            }
            if ("app".equals(values[0])) {
                // The last part is the resource name and the middle part is its type, which must
                // be a known ResourceType.
                ReferenceResourceValue resourceValue = ReferenceResourceValue.reference(values[2], false);
                String type = values[1];
                if (!ResourceType.contains(type)) {
                    return PsiReference.EMPTY_ARRAY;
                }
                resourceValue.setResourceType(type);
                // skip the last dot and the opening quote to cover only the resource name
                TextRange textRange = TextRange.from(text.lastIndexOf("."), values[2].length()).shiftRight(2);
                JsAppResourceReference appResourceReference =
                        new JsAppResourceReference(element, textRange, resourceValue, module);
                return new PsiReference[]{appResourceReference};
            } else if ("sys".equals(values[0])) {
                PsiReference staReference = new JsResourceSystemReference(
                        element, getRangeInElement(element), module);
                return new PsiReference[]{staReference};
            }
            return PsiReference.EMPTY_ARRAY;
        }

        return PsiReference.EMPTY_ARRAY;
    }

    private TextRange getRangeInElement(@NotNull PsiElement element) {
        return TextRange.from(0, element.getTextLength());
    }
}
