// Stand-in for the host's DOM converter (absent from intellij-core): turns a DOM value's text into
// its value and back; a null value means the text is not valid.
package com.intellij.util.xml;

import org.jetbrains.annotations.Nullable;

public abstract class Converter<T> {
    public abstract @Nullable T fromString(@Nullable String s, ConvertContext context);

    public abstract @Nullable String toString(@Nullable T t, ConvertContext context);

    public @Nullable String getErrorMessage(@Nullable String s, ConvertContext context) {
        return "Cannot resolve '" + s + "'";
    }

    /** Keeps the text as the value. */
    public static final Converter<String> EMPTY_CONVERTER = new Converter<>() {
        @Override
        public String fromString(String s, ConvertContext context) {
            return s;
        }

        @Override
        public String toString(String t, ConvertContext context) {
            return t;
        }
    };
}
