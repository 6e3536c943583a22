/*
 * Handles the "_id" field as untokenized text. preParse turns any value into its String form with
 * String.valueOf, e.g. 42 becomes "42", and clears tokenized so the value is indexed as one exact
 * term.
 */
package com.huawei.bitfun.search.engine.field.parser;

import com.huawei.bitfun.search.engine.field.context.FieldParseContext;

/**
 * parse the field with name "_id"
 */
public class IdFieldParser extends TextFieldParser{
    @Override
    public String name() {
        return "_id";
    }

    @Override
    protected void preParse(FieldParseContext fieldParseContext) {
        fieldParseContext.setFieldValue(String.valueOf(fieldParseContext.getFieldValue()));
        fieldParseContext.getIndexFieldType().setTokenized(false);
        fieldParseContext.setFieldType("text");
    }

}
