// Stand-in for the host's wrapping DOM converter (absent from intellij-core): a converter that
// hands each value to the converter it picks for it.
package com.intellij.util.xml;

import org.jetbrains.annotations.Nullable;

public abstract class WrappingConverter extends Converter<Object> {
    @Override
    public Object fromString(@Nullable String s, ConvertContext context) {
        Converter<?> converter = getConverter((GenericDomValue<?>) context.getInvocationElement());
        return converter == null ? s : converter.fromString(s, context);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString(@Nullable Object t, ConvertContext context) {
        Converter converter = getConverter((GenericDomValue<?>) context.getInvocationElement());
        return converter == null ? String.valueOf(t) : converter.toString(t, context);
    }

    public abstract @Nullable Converter<?> getConverter(GenericDomValue<?> domElement);

    /** The converter the wrapping ones hand the value to in the end (the given one when it wraps none). */
    @SuppressWarnings("unchecked")
    public static <T> @Nullable Converter<T> getDeepestConverter(@Nullable Converter<T> converter, GenericDomValue<T> domElement) {
        Converter<?> deepest = converter;
        while (deepest instanceof WrappingConverter) {
            deepest = ((WrappingConverter) deepest).getConverter(domElement);
        }
        return (Converter<T>) deepest;
    }
}
