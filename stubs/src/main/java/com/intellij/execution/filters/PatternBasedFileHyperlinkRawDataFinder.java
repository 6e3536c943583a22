// Stand-in for the host's PatternBasedFileHyperlinkRawDataFinder: the links of the first format that matches a line;
// line and column come out zero-based, -1 where absent (a group such as ":12" loses its colon).
package com.intellij.execution.filters;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class PatternBasedFileHyperlinkRawDataFinder implements FileHyperlinkRawDataFinder {
    private final PatternHyperlinkFormat[] formats;

    public PatternBasedFileHyperlinkRawDataFinder(PatternHyperlinkFormat... formats) {
        this.formats = formats;
    }

    @Override
    public List<FileHyperlinkRawData> find(String line) {
        for (PatternHyperlinkFormat format : formats) {
            List<FileHyperlinkRawData> result = new ArrayList<>();
            Matcher matcher = format.getPattern().matcher(line);
            while (matcher.find()) {
                FileHyperlinkRawData data = extract(format, matcher);
                if (data != null) {
                    result.add(data);
                }
            }
            if (!result.isEmpty()) {
                return result;
            }
        }
        return new ArrayList<>();
    }

    private static FileHyperlinkRawData extract(PatternHyperlinkFormat format, Matcher matcher) {
        PatternHyperlinkPart[] parts = format.getLinkParts();
        String path = null;
        int line = -1;
        int column = -1;
        int start = -1;
        int end = -1;
        for (int i = 0; i < parts.length && i < matcher.groupCount(); i++) {
            String value = matcher.group(i + 1);
            if (value == null) {
                continue;
            }
            switch (parts[i]) {
                case PATH:
                    path = value;
                    if (start < 0) {
                        start = matcher.start(i + 1);
                        end = matcher.end(i + 1);
                    }
                    break;
                case LINE:
                    line = toNumber(value, format.isZeroBasedLineNumbering());
                    break;
                case COLUMN:
                    column = toNumber(value, format.isZeroBasedColumnNumbering());
                    break;
                default:
                    start = matcher.start(i + 1);
                    end = matcher.end(i + 1);
            }
        }
        return path == null ? null : new FileHyperlinkRawData(path, line, column, start, end);
    }

    private static int toNumber(String value, boolean zeroBased) {
        String digits = value.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return -1;
        }
        int number = Integer.parseInt(digits);
        return zeroBased ? number : number - 1;
    }
}
