/*
 * Gives a JSON string that is the value of a property in a resource JSON file a reference to the
 * resource named by that string. Each check returns an empty array when it fails: the element must
 * be a string literal and its property's value, the file must have a resource type, the element
 * must belong to a module, and that module must have a non-empty package name. It then builds a
 * '$' reference from the package name, the lowercased type name and the literal's text, and wraps
 * it in a HosJsonNameReference.
 */
package com.huawei.deveco.res.reference;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.reference.base.HosJsonNameReference;
import com.huawei.deveco.res.reference.base.HosResourceReferenceBase;
import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import com.twelvemonkeys.lang.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * JSON 语言资源命名空间引用提供者
 *
 */
public class JsonNameReferenceProvider extends PsiReferenceProvider {
    @Override
    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        if (!(element instanceof JsonStringLiteral)) {
            return PsiReference.EMPTY_ARRAY;
        }

        if (!(element.getParent() instanceof JsonProperty)) {
            return PsiReference.EMPTY_ARRAY;
        }

        // A property key is also a string literal under the property, so this rejects the key and
        // keeps only the value side.
        if (((JsonProperty) element.getParent()).getValue() != element) {
            return PsiReference.EMPTY_ARRAY;
        }

        // The resource type comes from the containing file; files it does not recognise get no
        // reference.
        ResourceType resType = ResourceUtils.getTypeOfElementJson(element.getContainingFile());
        if (resType == null) {
            return PsiReference.EMPTY_ARRAY;
        }

        Module currentModule = ModuleUtilCore.findModuleForPsiElement(element);
        if (currentModule == null) {
            return PsiReference.EMPTY_ARRAY;
        }

        String packageName;
        HarmonyProjectService harmonyService = HarmonyProjectService.getInstance(currentModule.getProject());
        packageName = harmonyService.getModulePackageName(currentModule);
        if (StringUtil.isEmpty(packageName)) {
            return PsiReference.EMPTY_ARRAY;
        }

        JsonStringLiteral jsonStringLiteral = (JsonStringLiteral)element;
        String resourceName = jsonStringLiteral.getValue();
        // The lowercasing uses a fixed English locale so the type name does not change with the
        // system locale. For package "com.example.app", type name "String" and literal "title",
        // the arguments are '$', "com.example.app", "string" and "title".
        ResourceValueRef resourceValueRef = ResourceValueRef.referenceTo('$', packageName,
                resType.getName().toLowerCase(Locale.ENGLISH), resourceName);
        // A string that does not form a valid resource reference gets no link.
        if (!resourceValueRef.isValidReference()) {
            return PsiReference.EMPTY_ARRAY;
        }
        HosResourceReferenceBase resourceReference = new HosJsonNameReference(jsonStringLiteral, currentModule,
                resourceValueRef);
        return new PsiReference[]{resourceReference};
    }
}
