/*
 * Recognizes source-map files by name and content: a file whose name ends in .map and whose start
 * decodes as text is read as JSON. It counts as a source map only when the first key of its
 * top-level object is version followed by a number, or name followed by an array. The platform
 * supplies the content prefix asked for, so only the first 128 characters are inspected, and
 * malformed JSON there is logged and yields no type.
 */
package com.huawei.deveco.sourcemap;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonToken;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.io.JsonReaderEx;

public class MyFileTypeDetector implements FileTypeRegistry.FileTypeDetector {

    private static final Logger LOG = Logger.getInstance(MyFileTypeDetector.class);

    private static final String DOT_DEFAULT_EXTENSION = ".map";

    @Nullable
    @Override
    public FileType detect(@NotNull VirtualFile file, @NotNull ByteSequence firstBytes,
                           @Nullable CharSequence firstCharsIfText) {
        // firstCharsIfText is null when the content is not text, so binary .map files are never
        // parsed.
        if (StringUtil.endsWith(file.getNameSequence(), DOT_DEFAULT_EXTENSION) && firstCharsIfText != null) {
            try {
                try (JsonReaderEx jsonReader = new JsonReaderEx(firstCharsIfText)) {
                    return getSourceMapFileType(jsonReader);
                }
            } catch (JsonParseException exception) {
                LOG.info("MyFileTypeDetector#detect error: Failed to parse the JSON file.");
                return null;
            }
        }
        return null;
    }

    @Nullable
    private SourceMapFileType getSourceMapFileType(JsonReaderEx jsonReader) {
        if (jsonReader.peek() != JsonToken.BEGIN_OBJECT) {
            return null;
        }
        jsonReader.beginObject();
        if (jsonReader.peek() != JsonToken.NAME) {
            return null;
        }
        String firstName = jsonReader.nextName();
        // && binds tighter than ||, so this reads as (version with a number) or (name with an
        // array).
        if ("version".equals(firstName) && jsonReader.peek() ==
                JsonToken.NUMBER || "name".equals(firstName) && jsonReader.peek() ==
                JsonToken.BEGIN_ARRAY) {
            return new SourceMapFileType();
        }
        LOG.info("MyFileTypeDetector#detect error:The JSON file does not contain the version and name fields.");
        return null;
    }

    @Override
    public int getDesiredContentPrefixLength() {
        return 128;
    }
}
