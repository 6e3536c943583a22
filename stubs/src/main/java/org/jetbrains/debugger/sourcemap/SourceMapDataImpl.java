// Stand-in for the JavaScript debugger plug-in's source maps: the data of a source map as read from its JSON (version
// 3): its sources (with the source root put before them) and its mappings, decoded from their Base64 VLQ segments.
package org.jetbrains.debugger.sourcemap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class SourceMapDataImpl {
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private final List<String> sources = new ArrayList<>();

    private final List<MappingEntry> mappings = new ArrayList<>();

    /** Reads the JSON of a source map; throws IllegalArgumentException when it is none. */
    public SourceMapDataImpl(CharSequence json) {
        JsonObject map;
        try {
            map = JsonParser.parseString(json.toString()).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("not a source map: " + e.getMessage(), e);
        }
        if (!map.has("mappings") || !map.has("sources")) {
            throw new IllegalArgumentException("not a source map: no sources or mappings");
        }
        String root = map.has("sourceRoot") && !map.get("sourceRoot").isJsonNull()
            ? map.get("sourceRoot").getAsString() : "";
        if (!root.isEmpty() && !root.endsWith("/")) {
            root = root + "/";
        }
        JsonArray rawSources = map.getAsJsonArray("sources");
        for (JsonElement source : rawSources) {
            sources.add(source.isJsonNull() ? null : root + source.getAsString());
        }
        decode(map.get("mappings").getAsString());
    }

    public List<String> getSources() {
        return sources;
    }

    public List<MappingEntry> getMappings() {
        return mappings;
    }

    private void decode(String encoded) {
        int line = 0;
        int source = 0;
        int sourceLine = 0;
        int sourceColumn = 0;
        int[] fields = new int[5];
        for (String lineText : encoded.split(";", -1)) {
            int column = 0;
            for (String segment : lineText.split(",")) {
                if (segment.isEmpty()) {
                    continue;
                }
                int count = readSegment(segment, fields);
                column += fields[0];
                // A segment of one field, which the source map format allows for generated code
                // with no source, only moves the column here and gives no entry; the fifth field,
                // an index into the map's names, is decoded but dropped.
                if (count >= 4) {
                    source += fields[1];
                    sourceLine += fields[2];
                    sourceColumn += fields[3];
                    mappings.add(new Entry(line, column, source, sourceLine, sourceColumn));
                }
            }
            line++;
        }
    }

    /** Decodes the VLQ values of one segment into fields; returns how many there were. */
    private static int readSegment(String segment, int[] fields) {
        int count = 0;
        int value = 0;
        int shift = 0;
        for (int i = 0; i < segment.length(); i++) {
            int digit = BASE64.indexOf(segment.charAt(i));
            if (digit < 0) {
                throw new IllegalArgumentException("bad mapping character: " + segment.charAt(i));
            }
            value += (digit & 31) << shift;
            if ((digit & 32) != 0) {
                shift += 5;
                continue;
            }
            if (count < fields.length) {
                fields[count] = (value & 1) == 0 ? value >>> 1 : -(value >>> 1);
            }
            count++;
            value = 0;
            shift = 0;
        }
        return count;
    }

    private static final class Entry implements MappingEntry {
        private final int generatedLine;

        private final int generatedColumn;

        private final int source;

        private final int sourceLine;

        private final int sourceColumn;

        private Entry(int generatedLine, int generatedColumn, int source, int sourceLine, int sourceColumn) {
            this.generatedLine = generatedLine;
            this.generatedColumn = generatedColumn;
            this.source = source;
            this.sourceLine = sourceLine;
            this.sourceColumn = sourceColumn;
        }

        @Override
        public int getGeneratedLine() {
            return generatedLine;
        }

        @Override
        public int getGeneratedColumn() {
            return generatedColumn;
        }

        @Override
        public int getSource() {
            return source;
        }

        @Override
        public int getSourceLine() {
            return sourceLine;
        }

        @Override
        public int getSourceColumn() {
            return sourceColumn;
        }
    }
}
