/*
 * Maps an "integer" field to an IntPoint for queries, a StoredField and a
 * SortedNumericDocValuesField; a single value must be an Integer instance.
 */
package com.huawei.bitfun.search.engine.field.parser;

import com.huawei.bitfun.search.engine.field.context.FieldParseContext;

import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.SortedNumericDocValuesField;
import org.apache.lucene.document.StoredField;

public class IntegerFieldParser extends AbstractFieldParser{

    @Override
    public String name() {
        return "integer";
    }


    @Override
    protected void parseIndexField(FieldParseContext fieldParseContext) {
        // Array elements need only be Numbers, and intValue narrows each one, so 3.7 in an array
        // becomes 3.
        parseNumericFieldValue(fieldParseContext, Integer.class, (fieldName,number)->new IntPoint(fieldName,number.intValue()));
    }

    @Override
    protected void parseStoredField(FieldParseContext fieldParseContext) {
        parseNumericFieldValue(fieldParseContext, Integer.class,(fieldName,number)->new StoredField(fieldName,number.intValue()));
    }

    @Override
    protected void parseDocValuesField(FieldParseContext fieldParseContext) {
        // The int is widened to the long that sorted numeric doc values hold, so its sort order is
        // kept.
        parseNumericFieldValue(fieldParseContext, Integer.class,(fieldName,number)->new SortedNumericDocValuesField(fieldName,number.intValue()));
    }
}
