/*
 * Maps a "long" field to a LongPoint, a StoredField and a SortedNumericDocValuesField. It first
 * widens Integer input so that the Long cast in the shared numeric helper succeeds.
 */
package com.huawei.bitfun.search.engine.field.parser;

import com.huawei.bitfun.search.engine.field.context.FieldParseContext;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.SortedNumericDocValuesField;
import org.apache.lucene.document.StoredField;

public class LongFieldParser extends AbstractFieldParser{

    @Override
    public String name() {
        return "long";
    }

    @Override
    protected void preParse(FieldParseContext context) {
        // Runs only when the context's type is exactly "long"; a null type does not match.
        if (StringUtils.equals("long",context.getFieldType())){
            Object fieldValue = context.getFieldValue();
            // A single Integer such as 5 becomes Long 5; without this, Long.class.cast would throw
            // ClassCastException.
            if (!context.isArray() && fieldValue instanceof Integer){
                Long newFieldValue = ((Integer) fieldValue).longValue();
                context.setFieldValue(newFieldValue);
            }
            // The first element decides: if it is an Integer, every element is mapped to its long
            // value, e.g. [1, 2] becomes [1L, 2L].
            if (context.isArray() && fieldValue instanceof List && ((List<?>)fieldValue).get(0) instanceof Integer){
                List<Long> newFieldValue = ((List<Integer>) fieldValue).stream().map(Integer::longValue).collect(Collectors.toList());
                context.setFieldValue(newFieldValue);
            }
        }
    }

    @Override
    protected void parseIndexField(FieldParseContext fieldParseContext) {
        // Array elements need only be Numbers, and longValue converts each one.
        parseNumericFieldValue(fieldParseContext, Long.class, (fieldName,number)->new LongPoint(fieldName,number.longValue()));
    }

    @Override
    protected void parseStoredField(FieldParseContext fieldParseContext) {
        parseNumericFieldValue(fieldParseContext, Long.class,(fieldName,number)->new StoredField(fieldName,number.longValue()));
    }

    @Override
    protected void parseDocValuesField(FieldParseContext fieldParseContext) {
        parseNumericFieldValue(fieldParseContext, Long.class,(fieldName,number)->new SortedNumericDocValuesField(fieldName,number.longValue()));
    }
}
