// Stand-in for the Android plug-in's build system of a project (the Gradle one): it merges a template's build file
// into a module's. Each top-level block of the template (`name { ... }`) goes into the module's block of that name:
// the lines the module's block lacks are added at its end; a block the module lacks is added whole, as is any other
// statement the module's file lacks.
package com.android.tools.idea.projectsystem;

import java.util.ArrayList;
import java.util.List;

public class AndroidProjectSystem {
    public String mergeBuildFiles(String dependencies, String destinationContents, String supportLibVersionFilter) {
        StringBuilder merged = new StringBuilder(destinationContents);
        for (String[] block : topLevel(dependencies)) {
            String text = merged.toString();
            int start = block[0] == null ? -1 : blockStart(text, block[0]);
            if (start < 0) {
                if (!text.contains(block[1].trim())) {
                    merged.append(text.endsWith("\n") || text.isEmpty() ? "" : "\n").append(block[1].trim()).append('\n');
                }
                continue;
            }
            int open = text.indexOf('{', start);
            int close = matchingBrace(text, open);
            String body = text.substring(open + 1, close);
            StringBuilder added = new StringBuilder();
            String sourceBody = block[1].substring(block[1].indexOf('{') + 1, block[1].lastIndexOf('}'));
            for (String line : sourceBody.split("\n")) {
                if (!line.isBlank() && !body.contains(line.trim())) {
                    added.append("    ").append(line.trim()).append('\n');
                }
            }
            int insertAt = text.lastIndexOf('\n', close - 1) + 1;
            merged.insert(insertAt, added);
        }
        return merged.toString();
    }

    /** The top-level statements: {name, text} for a block, {null, text} for any other statement. */
    private static List<String[]> topLevel(String text) {
        List<String[]> statements = new ArrayList<>();
        int pos = 0;
        while (pos < text.length()) {
            int lineEnd = text.indexOf('\n', pos);
            lineEnd = lineEnd < 0 ? text.length() : lineEnd;
            String line = text.substring(pos, lineEnd);
            int open = line.indexOf('{');
            if (open >= 0 && line.substring(0, open).trim().matches("[\\w.]+")) {
                int close = matchingBrace(text, pos + open);
                statements.add(new String[] {line.substring(0, open).trim(), text.substring(pos, close + 1)});
                pos = close + 1;
            } else {
                if (!line.isBlank()) {
                    statements.add(new String[] {null, line});
                }
                pos = lineEnd + 1;
            }
        }
        return statements;
    }

    private static int blockStart(String text, String name) {
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            } else if (depth == 0 && text.startsWith(name, i) && (i == 0 || text.charAt(i - 1) == '\n'
                || Character.isWhitespace(text.charAt(i - 1))) && text.substring(i + name.length()).matches("(?s)\\s*\\{.*")) {
                return i;
            }
        }
        return -1;
    }

    private static int matchingBrace(String text, int open) {
        int depth = 0;
        for (int i = open; i < text.length(); i++) {
            if (text.charAt(i) == '{') {
                depth++;
            } else if (text.charAt(i) == '}' && --depth == 0) {
                return i;
            }
        }
        return text.length() - 1;
    }
}
