/*
 * Resolves a resource reference held in an XML DOM value to a field of the project's system
 * resource repository. The lookup name joins the resource type's display name and the resource
 * name. The base class gets the XML element that holds the value, plus the module. Resolution
 * yields one result, or none when the type or the field is missing.
 */
package com.huawei.deveco.res.reference.base;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.reference.ResourceValueRef;
import com.huawei.deveco.res.rrm.SystemResourceRepository;
import com.huawei.deveco.res.rsi.PsiElementResolveResult;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiField;
import com.intellij.psi.ResolveResult;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericDomValue;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 系统资源(SystemResourceRepository中资源)的引用
 */
public class HosSystemClassResourceReference extends HosResourceReferenceBase {
    public HosSystemClassResourceReference(@Nullable GenericDomValue<ResourceValueRef> element, @NotNull Module module,
        @NotNull ResourceValueRef resourceValueRef) {
        // DomUtil.getValueElement supplies the XML element that holds the value text, so the
        // reference is anchored there rather than on the DOM wrapper.
        super(DomUtil.getValueElement(element), null, resourceValueRef, module);
    }

    @NotNull
    @Override
    protected ResolveResult[] resolveInner() {
        SystemResourceRepository systemRepository = SystemResourceRepository.getInstance(myModule.getProject());
        String resourceName = myResourceValueRef.getResourceName();
        ResourceType resourceType = myResourceValueRef.getType();
        // Without a type the lookup name cannot be built, so nothing resolves.
        if (resourceType == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        String type = resourceType.getDisplayName();
        // Locale.ROOT keeps the formatting independent of the default locale; for example, display
        // name "color" and resource "red" give the field name "color_red".
        String formatterName = String.format(Locale.ROOT, "%s_%s", type, resourceName);
        PsiField psiField = systemRepository.getResourceField(myModule, formatterName);
        if (psiField == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        ResolveResult[] results = {new PsiElementResolveResult(psiField)};
        return results;
    }
}
