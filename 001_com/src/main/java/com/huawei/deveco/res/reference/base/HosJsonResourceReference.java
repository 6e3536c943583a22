/*
 * Attaches a resource value reference to a JSON string literal and overrides rename so the literal
 * gets a full reference string instead of a bare name. When no reference can be built, it falls
 * back to writing the plain name.
 */
package com.huawei.deveco.res.reference.base;

import com.huawei.deveco.res.reference.ResourceValueRef;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HosJsonResourceReference
 *
 */
public class HosJsonResourceReference extends HosResourceReferenceBase {

    public HosJsonResourceReference(@Nullable JsonStringLiteral element, @NotNull Module module,  @NotNull ResourceValueRef resourceValueRef) {
        super(element, null, resourceValueRef, module);
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        Optional<ResourceValueRef> resourceValueOptional = getRenameResourceValue(newElementName);
        // Empty means the resource type is unknown or the name is empty after stripping, so the
        // raw new name is written as given.
        if (! resourceValueOptional.isPresent()) {
            return super.handleElementRename(newElementName);
        }

        return super.handleElementRename(resourceValueOptional.get().toString());
    }
}
