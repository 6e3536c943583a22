package com.huawei.deveco.res.dom.converter;

import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

import org.jetbrains.annotations.Nullable;

/**
 * Converts the onClick attribute of a layout's view: the name of the handler method, which must
 * be a Java identifier.
 */
public class OnClickConverter extends Converter<String> {
    /**
     * The converter of onClick attributes in layouts.
     */
    public static final OnClickConverter CONVERTER_FOR_LAYOUT = new OnClickConverter();

    @Nullable
    @Override
    public String fromString(@Nullable String s, ConvertContext context) {
        if (s == null || s.isEmpty() || !Character.isJavaIdentifierStart(s.charAt(0))) {
            return null;
        }
        for (char c : s.toCharArray()) {
            if (!Character.isJavaIdentifierPart(c)) {
                return null;
            }
        }
        return s;
    }

    @Nullable
    @Override
    public String toString(@Nullable String s, ConvertContext context) {
        return s;
    }
}
