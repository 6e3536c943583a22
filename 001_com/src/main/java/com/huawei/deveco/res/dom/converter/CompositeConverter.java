package com.huawei.deveco.res.dom.converter;

import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts a value that one of several formats allows: the first converter that takes the text gives
 * its value.
 */
public class CompositeConverter extends Converter<String> {
    private final List<Converter<?>> myConverters = new ArrayList<>();

    /**
     * Adds a converter, asked after those added before it.
     *
     * @param converter the converter
     */
    public void addConverter(@NotNull Converter<?> converter) {
        myConverters.add(converter);
    }

    @NotNull
    public List<Converter<?>> getConverters() {
        return Collections.unmodifiableList(myConverters);
    }

    @Nullable
    @Override
    public String fromString(@Nullable String s, ConvertContext context) {
        for (Converter<?> converter : myConverters) {
            if (converter.fromString(s, context) != null) {
                return s;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String toString(@Nullable String s, ConvertContext context) {
        return s;
    }
}
