/*
 * Maps a "text" field to string-based Lucene fields: an indexed field, a StoredField and a
 * SortedSetDocValuesField, each added once per string value.
 */
package com.huawei.bitfun.search.engine.field.parser;

import com.huawei.bitfun.search.engine.field.context.FieldParseContext;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedSetDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.util.BytesRef;

public class TextFieldParser extends AbstractFieldParser{


    @Override
    public String name() {
        return "text";
    }

    @Override
    protected void parseIndexField(FieldParseContext fieldParseContext) {

        // Tokenized fields use TextField, which runs the analyzer; otherwise StringField indexes
        // the whole value as one term, so only exact matches hit. Storage is left to
        // parseStoredField, hence Field.Store.NO.
        if (fieldParseContext.getIndexFieldType().isTokenized()) {
            parseTextFieldValue(fieldParseContext,(fieldName,text)->new TextField(fieldParseContext.getFieldName(), text,Field.Store.NO) );
        } else {
            parseTextFieldValue(fieldParseContext,(fieldName,text)-> new StringField(fieldParseContext.getFieldName(),text, Field.Store.NO));
        }
    }

    @Override
    protected void parseStoredField(FieldParseContext fieldParseContext) {
        parseTextFieldValue(fieldParseContext,(fieldName,text)-> new StoredField(fieldParseContext.getFieldName(),text));
    }

    @Override
    protected void parseDocValuesField(FieldParseContext fieldParseContext) {
        // Each string is held in doc values as UTF-8 bytes in a BytesRef, and a sorted set allows
        // several values per document.
        parseTextFieldValue(fieldParseContext,(fieldName,text)-> new SortedSetDocValuesField(fieldParseContext.getFieldName(), new BytesRef(text)));
    }
}
