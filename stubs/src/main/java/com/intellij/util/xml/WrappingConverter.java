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
}
