/*
 * Resolves a parsed resource reference to PSI targets in a module and builds the replacement
 * reference text when a target is renamed. multiResolve sends each resolution through
 * ResolveCache, which calls resolveInner, and resolveInner hands the reference value, element and
 * module to ResourceRepositoryToPsiResolver. Subclasses that rewrite text on rename call
 * getRenameResourceValue. bindToElement returns the given element and leaves the reference text as
 * it is.
 */
package com.huawei.deveco.res.ohos.reference.base;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.rsi.ResourceRepositoryToPsiResolver;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.util.IncorrectOperationException;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseResourceReference extends PsiReferenceBase.Poly<PsiElement> {
    /**
     * The parsed reference that resolveInner passes to the resolver; on rename its prefix, package
     * and type fill in whatever the new name lacks.
     */
    protected final ReferenceResourceValue myReferenceResourceValue;
    protected final ModuleModel myModule;
    protected final Project myProject;

    /**
     * create a resource reference
     *
     * @param element                 reference element
     * @param textRange               reference text range
     * @param referenceResourceValue  reference resource value
     * @param module                  reference import model
     */
    public BaseResourceReference(@NotNull PsiElement element, @Nullable TextRange textRange,
                                 @NotNull ReferenceResourceValue referenceResourceValue, @NotNull ModuleModel module) {
        // The last argument marks the reference as soft, so the platform does not report it as an
        // error when it resolves to nothing.
        super(element, textRange, true);
        myReferenceResourceValue = referenceResourceValue;
        this.myModule = module;
        this.myProject = element.getProject();
    }

    @Override
    public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
        // ResolveCache keeps the result until PSI changes; the lambda ignores its arguments and
        // calls resolveInner, so an override of resolveInner still goes through the cache, and the
        // false flag turns off recursion guarding.
        return ResolveCache.getInstance(myElement.getProject()).resolveWithCaching(this,
                (reference, incompleteCode1) -> resolveInner(), false, incompleteCode);
    }

    @NotNull
    protected ResolveResult[] resolveInner() {
        return ResourceRepositoryToPsiResolver.INSTANCE.resolveReference(myReferenceResourceValue, myElement, myModule);
    }

    /**
     * Get reference value when element rename
     *
     * @param newElementName  the new name of the element
     * @return reference resource value
     */
    protected Optional<ReferenceResourceValue> getRenameResourceValue(@NotNull String newElementName) {
        // strip the id creation prefix from the new name
        final String prefixId = "$+id:";
        String elementName = newElementName;
        // For example, '$+id:title' becomes 'title'.
        if (newElementName.startsWith(prefixId)) {
            elementName = StringUtil.substringAfter(newElementName, prefixId);
        }
        ResourceType resourceType = myReferenceResourceValue.getType();
        // An empty result tells the caller to fall back to renaming with the raw new name.
        if (resourceType == null || StringUtil.isEmpty(elementName)) {
            return Optional.empty();
        }

        // only rename resource file name if resourceType is not value.
        ResourceFolderType folderType = FolderTypeRelationship.getNonValuesRelatedFolder(resourceType);
        String resourceName;
        // Only for types kept as files does a dotted new name count as a file name and get cut
        // down to the bare resource name, so 'icon.png' becomes 'icon'.
        if (folderType != null && elementName.contains(".")) {
            resourceName = this.getResourceName(resourceType.getName(), elementName);
        } else {
            resourceName = elementName;
        }

        // A new name without '$' or '?' parses to a literal whose prefix stays
        // Character.MIN_VALUE, so the value is rebuilt from the old prefix, package and type:
        // renaming '$media:icon' to 'logo' gives '$media:logo'.
        ReferenceResourceValue resourceValue = ReferenceResourceValue.parse(resourceName, true, true, false);
        if (resourceValue == null || resourceValue.getPrefix() == Character.MIN_VALUE) {
            resourceValue = ReferenceResourceValue.referenceTo(myReferenceResourceValue.getPrefix(),
                    myReferenceResourceValue.getPackage(), myReferenceResourceValue.getResourceType(), resourceName);
        }
        return Optional.of(resourceValue);
    }

    @NotNull
    private String getResourceName(@NotNull String resourceType, @NotNull String fileName) {
        String suffix = ".9";
        String resourceName = FileUtil.getNameWithoutExtension(fileName);
        // Drops the extension, and for media PNGs also a trailing '.9': 'bg.9.png' gives 'bg.9'
        // and then 'bg'.
        resourceName = StringUtil.equals(resourceType, ResourceType.MEDIA.getName()) && resourceName.endsWith(suffix)
            && FileUtilRt.extensionEquals(fileName, "png")
            ? StringUtils.substring(resourceName, 0, resourceName.length() - 2) : resourceName;
        return resourceName;
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        return element;
    }
}
