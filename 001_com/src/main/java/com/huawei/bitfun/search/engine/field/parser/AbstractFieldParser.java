/*
 * Drives the parsing of one typed field into a Lucene document. parse calls the preParse hook,
 * then adds index, doc-values and stored fields in that order, each only when its IndexFieldType
 * flag is set. Subclasses build those fields through the two helpers, which turn a single value or
 * a list into one field per element.
 */
package com.huawei.bitfun.search.engine.field.parser;

import com.google.common.collect.Lists;
import com.huawei.bitfun.search.engine.field.context.FieldParseContext;
import com.huawei.bitfun.search.engine.field.context.IndexFieldType;
import com.huawei.bitfun.search.engine.field.parser.suppliers.FieldSupplier;

import java.util.List;
import java.util.Objects;

public abstract class AbstractFieldParser implements FieldParser {
    @Override
    public void parse(FieldParseContext context) {
        Objects.requireNonNull(context, "fieldParseContext must not be null.");
        // the preparation before parsing. subClass can override this method to transform field type or value
        preParse(context);

        IndexFieldType indexFieldType = context.getIndexFieldType();
        // A null IndexFieldType throws NullPointerException here.
        if (indexFieldType.isIndex()) {
            parseIndexField(context);
        }

        if (indexFieldType.isDocValues()) {
            parseDocValuesField(context);
        }
        if (indexFieldType.isStored()) {
            parseStoredField(context);
        }
    }

    /**
     * The default does nothing; overrides may rewrite the value or the flags, which every later
     * step reads.
     */
    protected void preParse(FieldParseContext context) {

    }


    protected abstract void parseIndexField(FieldParseContext fieldParseContext);
    protected abstract void parseStoredField(FieldParseContext fieldParseContext);
    protected abstract void parseDocValuesField(FieldParseContext fieldParseContext);

    protected <T extends Number> void parseNumericFieldValue(
            FieldParseContext context, Class<T> tClass,FieldSupplier<String,Number> fieldSupplier) {
        // An array value must be a List, and a single value must be an instance of tClass, so a
        // Double parser given an Integer throws ClassCastException.
        Object fieldValue = context.getFieldValue();

        // split value
        List<? extends Number> values = (context.isArray() ? (List<Number>) fieldValue
                : Lists.newArrayList(tClass.cast(fieldValue)));

        // dump to document
        for (Number value : values) {
            // Each element gets its own field, all under the same name: [1, 2] adds two fields.
            context.getDocument().add(fieldSupplier.apply(context.getFieldName(),value));
        }
    }

    protected void parseTextFieldValue(FieldParseContext context, FieldSupplier<String,String> fieldSupplier) {
        Object fieldValue = context.getFieldValue();

        // split value
        List<String> values = (context.isArray() ? (List<String>) fieldValue
                : Lists.newArrayList(String.class.cast(fieldValue)));

        // dump to document
        for (String value : values) {
            context.getDocument().add(fieldSupplier.apply(context.getFieldName(),value));
        }
    }

}
