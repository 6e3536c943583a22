// Stand-in for the platform's JSON pull reader over a char sequence: reads tokens through gson's
// JsonReader (lenient, as for files of any kind), and reports malformed input as JsonParseException.
package org.jetbrains.io;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Closeable;
import java.io.IOException;
import java.io.StringReader;

public final class JsonReaderEx implements Closeable {
    private final JsonReader myReader;

    public JsonReaderEx(CharSequence text) {
        myReader = new JsonReader(new StringReader(text.toString()));
        myReader.setLenient(true);
    }

    public JsonToken peek() {
        try {
            return myReader.peek();
        } catch (IOException e) {
            throw new JsonParseException(e);
        }
    }

    public void beginObject() {
        try {
            myReader.beginObject();
        } catch (IOException e) {
            throw new JsonParseException(e);
        }
    }

    public String nextName() {
        try {
            return myReader.nextName();
        } catch (IOException | IllegalStateException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public void close() {
        try {
            myReader.close();
        } catch (IOException e) {
            throw new JsonParseException(e);
        }
    }
}
