/*
 * Sends each field, through one shared instance, to the FieldParser registered under its field
 * type. Parsers are found once, in a static block, with ServiceLoader and keyed by name(). If two
 * parsers share a name, the one found later replaces the earlier one.
 */
package com.huawei.bitfun.search.engine.field.parser;

import com.huawei.bitfun.search.common.utils.LoggerUtils;
import com.huawei.bitfun.search.engine.field.context.FieldParseContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FieldParserExecutor {
    private static final Logger log = LoggerFactory.getLogger(FieldParserExecutor.class);

    public static final FieldParserExecutor INSTANCE = new FieldParserExecutor();

    private static final Map<String,FieldParser> FIELD_PARSERS = new HashMap<>();

    static {
        ServiceLoader<FieldParser> configLoader = ServiceLoader.load(FieldParser.class);
        for (FieldParser fieldParser : configLoader) {
            FIELD_PARSERS.put(fieldParser.name(),fieldParser);
        }
    }

    private FieldParserExecutor() {

    }

    public void doParse(FieldParseContext fieldParseContext) {
        // An array field holding an empty list is skipped before dispatch, so parsers never
        // receive an empty list from here.
        if (fieldParseContext.isArray() && fieldParseContext.getFieldValue() instanceof  List && ((List) fieldParseContext.getFieldValue()).isEmpty()){
            return;
        }

        FieldParser strategy = FIELD_PARSERS.get(fieldParseContext.getFieldType());
        if (Objects.isNull(strategy)) {
            // A missing parser is logged unless the field is named "score"; either way the field
            // adds nothing to the document.
            if (!"score".equals(fieldParseContext.getFieldName())) {
                log.warn("unknown field type(or field name) for field {}={}", LoggerUtils.processCrlf(fieldParseContext.getFieldName()),
                        LoggerUtils.processCrlf(fieldParseContext.getFieldType()));
            }
            return;
        }

        strategy.parse(fieldParseContext);
    }

}
