/*
 * Binds a JSON string literal to a resource value reference, reusing the base class's cached
 * resolution and rename behaviour without changes.
 */
package com.huawei.deveco.res.reference.base;

import com.huawei.deveco.res.reference.ResourceValueRef;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HosJsonNameReference
 *
 */
public class HosJsonNameReference extends HosResourceReferenceBase {

    public HosJsonNameReference(@Nullable JsonStringLiteral element, @NotNull Module module,  @NotNull ResourceValueRef resourceValueRef) {
        // A null range makes the platform compute the default range inside the literal.
        super(element, null, resourceValueRef, module);
    }

}
