/*
 * Stores the raw "_source" string as UTF-8 bytes in a stored-only field, bypassing the index and
 * doc-values flags that AbstractFieldParser uses.
 */
package com.huawei.bitfun.search.engine.field.parser;

import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.engine.field.context.FieldParseContext;

import java.nio.charset.StandardCharsets;

import org.apache.lucene.document.StoredField;

/**
 * parse the field with name "_source"
 */
public class SourceFieldParser implements FieldParser{

    @Override
    public String name() {
        return "_source";
    }

    @Override
    public void parse(FieldParseContext fieldParseContext) {
        Object fieldValue = fieldParseContext.getFieldValue();
        // Any value that is not a String, null included, is rejected; the message names the
        // value's class, or null.
        if (!(fieldValue instanceof String)) {
            throw ExceptionHelper.createBitFunException("_source must be string, but got "
                    + (fieldValue == null ? null : fieldValue.getClass()));
        }
        String source = (String)fieldValue;
        // The field is always named "_source", whatever the context's field name is.
        fieldParseContext.getDocument().add(new StoredField("_source",source.getBytes(StandardCharsets.UTF_8)));
    }
}
