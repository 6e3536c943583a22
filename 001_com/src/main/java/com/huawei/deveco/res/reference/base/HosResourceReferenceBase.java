/*
 * Base for soft, multi-target references from a PSI element to a resource value within a module.
 * Resolution goes through the platform resolve cache, which calls resolveInner to delegate to the
 * repository resolver, so repeated lookups reuse earlier results. Subclasses build a replacement
 * reference for renames through getRenameResourceValue. That method strips an id prefix, drops
 * file extensions for file-backed types and falls back to the old reference's prefix, package and
 * type.
 */
package com.huawei.deveco.res.reference.base;

import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.reference.ResourceValueRef;
import com.huawei.deveco.res.rsi.ResourceRepositoryToPsiResolver;
import com.intellij.openapi.module.Module;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosResourceReferenceBase extends PsiReferenceBase.Poly<PsiElement> {

    protected final ResourceValueRef myResourceValueRef;

    protected final Module myModule;

    public HosResourceReferenceBase(
        @Nullable PsiElement element,
        @Nullable TextRange range,
        @NotNull ResourceValueRef resourceValueRef,
        @NotNull Module module) {
        // The true flag marks the reference soft, so an unresolved target is not reported as an
        // error.
        super(element, range, true);
        myResourceValueRef = resourceValueRef;
        myModule = module;
    }

    @SuppressWarnings("UnstableApiUsage")
    @Override
    public @NotNull ResolveResult[] multiResolve(boolean incompleteCode) {
        return ResolveCache.getInstance(myElement.getProject()).resolveWithCaching(this,
            (psiReference, b) -> resolveInner(), false, incompleteCode);
    }

    @NotNull
    protected ResolveResult[] resolveInner() {
        return ResourceRepositoryToPsiResolver.INSTANCE.resolveReference(myResourceValueRef, myElement, myModule);
    }

    /**
     * get rename ResourceValue
     *
     * @param newElementName element name
     * @return ResourceValueRef
     */
    protected Optional<ResourceValueRef> getRenameResourceValue(@NotNull String newElementName) {
        String newName = newElementName;
        // Example: "$+id:title" becomes "title" before parsing.
        if (newElementName.startsWith("$+id:")) {
            newName = StringUtil.substringAfter(newElementName, "$+id:");
        }

        String toBeRenamed = newName;
        ResourceType resType = myResourceValueRef.getType();

        if (resType == null || StringUtil.isEmpty(toBeRenamed)) {
            return Optional.empty();
        }

        ResourceFolderType fileType = FolderTypeRelationship.getNonValuesRelatedFolder(resType);
        // Types with a non-values folder have a dotted file name reduced to a resource name. For
        // example, a media "icon.9.png" becomes "icon".
        if (fileType != null && toBeRenamed.contains(".")) {
            toBeRenamed = getResourceName(resType.getName(), toBeRenamed);
        }

        ResourceValueRef newValue = ResourceValueRef.parse(toBeRenamed, true, true, false);
        // A failed parse or a result with no prefix character is rebuilt from the old reference's
        // prefix, package and type, so a bare name like "title" keeps its original kind.
        if (newValue == null || newValue.getPrefix() == Character.MIN_VALUE) {
            newValue = ResourceValueRef.referenceTo(myResourceValueRef.getPrefix(),
                myResourceValueRef.getPackage(), myResourceValueRef.getResourceType(), toBeRenamed);
        }

        return Optional.of(newValue);
    }

    @NotNull
    private String getResourceName(@NotNull String resourceType, @NotNull String fileName) {
        // Example: for media, "bg.9.png" gives "bg.9", which then loses ".9" to become "bg". For
        // other types, "bg.9.png" stays "bg.9".
        String name = FileUtil.getNameWithoutExtension(fileName);
        if ((StringUtil.equals(resourceType, ResourceType.MEDIA.getName())) && name.endsWith(".9")
            && FileUtilRt.extensionEquals(fileName, "png")) {
            return name.substring(0, name.length() - 2);
        }

        return name;
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        // Returns the target without editing the source text, so re-binding leaves the reference
        // text unchanged.
        return element;
    }
}
