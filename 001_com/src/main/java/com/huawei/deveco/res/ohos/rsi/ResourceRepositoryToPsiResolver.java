package com.huawei.deveco.res.ohos.rsi;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.reference.base.ReferenceResourceValue;
import com.huawei.deveco.res.ohos.rrm.ModuleResourceManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves a resource reference ("$type:name") to the declarations of the resource in the resources of the module:
 * the entries of element files that declare it, then the files that are it. The class holds no state, so one
 * instance is shared.
 */
public final class ResourceRepositoryToPsiResolver {
    public static final ResourceRepositoryToPsiResolver INSTANCE = new ResourceRepositoryToPsiResolver();

    private ResourceRepositoryToPsiResolver() {
    }

    /**
     * The declarations of the referenced resource, none when the reference names no known type.
     *
     * @param value the reference
     * @param context the element that holds the reference
     * @param module the module of that element
     * @return the declarations, as results of the reference
     */
    @NotNull
    public ResolveResult[] resolveReference(@NotNull ReferenceResourceValue value, @NotNull PsiElement context,
        @NotNull ModuleModel module) {
        ResourceType type = value.getType();
        String name = value.getResourceName();
        if (type == null || name == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        // the repositories key a resource by its type's display name and its name, as "String_app_name"
        List<PsiElement> declarations = new ArrayList<>();
        ModuleResourceManager.getInstance(context.getProject()).getLocalResourceManager(module)
            .collectLazyResourceElements(type, type.getDisplayName() + "_" + name, context, declarations);
        return PsiElementResolveResult.createResults(declarations);
    }
}
