/*
 * Maps a "double" field to a DoublePoint for point and range queries, a StoredField for retrieval
 * and a SortedNumericDocValuesField for sorting. A single value must be a Double; an array value
 * must be a List of Numbers.
 */
package com.huawei.bitfun.search.engine.field.parser;

import com.huawei.bitfun.search.engine.field.context.FieldParseContext;

import org.apache.lucene.document.DoublePoint;
import org.apache.lucene.document.SortedNumericDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.util.NumericUtils;

public class DoubleFieldParser extends AbstractFieldParser{

    @Override
    public String name() {
        return "double";
    }


    @Override
    protected void parseIndexField(FieldParseContext fieldParseContext) {
        parseNumericFieldValue(fieldParseContext, Double.class, (fieldName,number)->new DoublePoint(fieldName,number.doubleValue()));
    }

    @Override
    protected void parseStoredField(FieldParseContext fieldParseContext) {
        parseNumericFieldValue(fieldParseContext, Double.class,(fieldName,number)-> new StoredField(fieldName,number.doubleValue()));
    }

    @Override
    protected void parseDocValuesField(FieldParseContext fieldParseContext) {
        // Doc values hold only longs, so doubleToSortableLong encodes each double so that long
        // order matches double order, e.g. -1.0 stays below 0.5.
        parseNumericFieldValue(fieldParseContext, Double.class,(fieldName,number)->new SortedNumericDocValuesField(fieldName, NumericUtils.doubleToSortableLong(number.doubleValue())));
    }
}
