/*
 * name() is the field-type key under which the parser is registered, and parse fills the document.
 */
package com.huawei.bitfun.search.engine.field.parser;

import com.huawei.bitfun.search.engine.field.context.FieldParseContext;

public interface FieldParser {

    String name();

    void parse(FieldParseContext context);
}
