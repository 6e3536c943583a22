/*
 * Resolves a resource table light field to the PSI elements that declare that resource. The
 * resource type comes from the field's name, and the repository comes from whichever light class
 * contains the field. A fresh LocalResourceManager built on that repository collects the matching
 * elements into a list, which is returned as an array.
 */
package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rsi.light.LibraryResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.ResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.ResourceTableLightField;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class ResourceManagerToPsiResolver {
    @NotNull
    public static final ResourceManagerToPsiResolver INSTANCE = new ResourceManagerToPsiResolver();

    /**
     * The private constructor means the only instance is INSTANCE.
     */
    private ResourceManagerToPsiResolver() {
    }

    /**
     * The handler for goto declaration request from the resource table; handles one resource type.
     *
     * @param targetElement target ResourceTableLightField the cursor points to.
     * @param context       qualify element.
     * @return the resolved resource elements, possibly empty.
     */
    @NotNull
    public PsiElement[] getJavaGotoDeclarationTargets(@NotNull ResourceTableLightField targetElement, @NotNull PsiElement context) {
        List<PsiElement> resourceList = new ArrayList<>();
        // The type name is the part before the first underscore, lowercased with the English
        // locale; for example, "STRING_app_name" gives "string", which is then looked up with
        // ResourceType.fromTypeName.
        String resourceClassName = (targetElement.getResourceName().split("_"))[0].toLowerCase(Locale.ENGLISH);
        ResourceType resourceType = ResourceType.fromTypeName(resourceClassName);
        String resourceName = targetElement.getResourceName();
        PsiClass containingClass = targetElement.getContainingClass();
        // An unknown type name or a field with no containing class yields an empty array rather
        // than null.
        if (resourceType == null || containingClass == null) {
            return resourceList.toArray(PsiElement.EMPTY_ARRAY);
        }
        // Both class checks add to the same list. A project resource table reaches its repository
        // through getResourcesSource().getResourceRepository(), while a library table's
        // getResourcesSource() is the repository itself.
        if (containingClass instanceof ResourceTableLightClass) {
            LocalResourceRepository repository = ((ResourceTableLightClass) containingClass).getResourcesSource().getResourceRepository();
            LocalResourceManager myLocalResourceManager = new LocalResourceManager(context.getProject(), repository);
            myLocalResourceManager.collectLazyResourceElements(resourceType, resourceName, context, resourceList);
        }
        if (containingClass instanceof LibraryResourceTableLightClass) {
            LocalResourceRepository repository = ((LibraryResourceTableLightClass) containingClass).getResourcesSource();
            LocalResourceManager myLocalResourceManager = new LocalResourceManager(context.getProject(), repository);
            myLocalResourceManager.collectLazyResourceElements(resourceType, resourceName, context, resourceList);
        }
        // The result is empty when the containing class is neither kind of resource table or
        // nothing matched.
        return resourceList.toArray(PsiElement.EMPTY_ARRAY);
    }
}
