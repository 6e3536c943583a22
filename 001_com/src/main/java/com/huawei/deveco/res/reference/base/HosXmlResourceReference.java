/*
 * A resource reference inside an XML DOM value that keeps the attribute's own written syntax when
 * a rename rewrites it. On rename it asks the base class for a replacement resource value, renders
 * it with the value's DOM converter, and passes the text to the base rename. If no replacement
 * exists, the raw new name is written. If the converter is missing or yields null, the value's
 * toString is written instead.
 */
package com.huawei.deveco.res.reference.base;

import com.huawei.deveco.res.reference.ResourceValueRef;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.WrappingConverter;
import com.intellij.util.xml.impl.ConvertContextFactory;
import com.intellij.util.xml.impl.DomManagerImpl;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Xml文件中资源引用
 */
public class HosXmlResourceReference extends HosResourceReferenceBase {
    /**
     * Kept to reach the value's converter and DOM invocation handler during rename; the base class
     * only holds the XML element.
     */
    private final GenericDomValue<ResourceValueRef> genericDomValue;

    public HosXmlResourceReference(@Nullable GenericDomValue<ResourceValueRef> element, @NotNull Module module,
        @NotNull ResourceValueRef resourceValueRef) {
        super(DomUtil.getValueElement(element), null, resourceValueRef, module);
        this.genericDomValue = element;
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        Optional<ResourceValueRef> resourceValueOptional = getRenameResourceValue(newElementName);
        if (!resourceValueOptional.isPresent()) {
            // No resource value could be derived for the new name, so the new name text is written
            // unchanged.
            return super.handleElementRename(newElementName);
        }
        Converter<ResourceValueRef> converter = getConverter();
        ResourceValueRef resourceValueRef = resourceValueOptional.get();
        if (converter != null) {
            // The converter turns the value into the same text form it parses, so the rewritten
            // attribute still reads back as a resource reference.
            String newText = converter.toString(resourceValueRef, createConvertContext());
            if (newText != null) {
                return super.handleElementRename(newText);
            }
        }
        // Fallback when there is no converter or the converter cannot render the value.
        return super.handleElementRename(resourceValueRef.toString());
    }

    @Nullable
    private Converter<ResourceValueRef> getConverter() {
        Converter<ResourceValueRef> converter = genericDomValue.getConverter();
        // Unwraps any wrapping converters down to the one that actually converts ResourceValueRef,
        // so toString produces the real text form.
        return WrappingConverter.getDeepestConverter(converter, genericDomValue);
    }

    @NotNull
    private ConvertContext createConvertContext() {
        // Converter.toString needs a context, and it is built from the invocation handler behind
        // this DOM value.
        return ConvertContextFactory.createConvertContext(DomManagerImpl.getDomInvocationHandler(genericDomValue));
    }
}
