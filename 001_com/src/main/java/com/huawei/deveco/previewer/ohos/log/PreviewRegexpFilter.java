/*
 * Turns file positions in previewer console lines into clickable links. The constructor replaces
 * the macros with named regex groups and compiles the pattern once. applyFilter takes the first
 * match in a line and resolves a relative path against the project's base folder. It links only
 * files that exist, at the matched line and column.
 */
package com.huawei.deveco.previewer.ohos.log;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.InvalidExpressionException;
import com.intellij.execution.filters.LazyFileHyperlinkInfo;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Links the file positions in previewer log lines: the expression names them with the macros $FILE_PATH$, $LINE$
 * and $COLUMN$ (the rest is a regular expression); a relative path is taken from the project's folder.
 */
public class PreviewRegexpFilter implements Filter {
    private static final String FILE_PATH_MACRO = "$FILE_PATH$";

    private static final String LINE_MACRO = "$LINE$";

    private static final String COLUMN_MACRO = "$COLUMN$";

    private final Project project;

    private final Pattern pattern;

    public PreviewRegexpFilter(Project project, String expression) {
        this.project = project;
        // The file group is read on every match, so an expression without its macro is rejected up
        // front.
        if (!expression.contains(FILE_PATH_MACRO)) {
            throw new InvalidExpressionException("The expression has no " + FILE_PATH_MACRO + ": " + expression);
        }
        String regex = expression.replace(FILE_PATH_MACRO, "(?<file>(?:[A-Za-z]:)?[^:\\s]+\\.[A-Za-z0-9]+)")
            .replace(LINE_MACRO, "(?<line>\\d+)")
            .replace(COLUMN_MACRO, "(?<column>\\d+)");
        try {
            this.pattern = Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            throw new InvalidExpressionException(e.getMessage());
        }
    }

    @Override
    public Result applyFilter(String line, int entireLength) {
        Matcher matcher = pattern.matcher(line);
        // Only the first match in a line becomes a link.
        if (!matcher.find()) {
            return null;
        }
        String path = matcher.group("file");
        File file = new File(path);
        if (!file.isAbsolute() && project.getBasePath() != null) {
            file = new File(project.getBasePath(), path);
        }
        if (!file.isFile()) {
            return null;
        }
        int lineNumber = group(matcher, "line");
        int column = group(matcher, "column");
        // entireLength is where this line ends in the whole text, so the line starts at
        // entireLength minus its length; for example, 120 minus a 20-character line gives 100.
        int lineStart = entireLength - line.length();
        return new Result(lineStart + matcher.start("file"), lineStart + matcher.end(),
            new LazyFileHyperlinkInfo(project, file.getPath(), Math.max(lineNumber - 1, 0), Math.max(column - 1, 0)));
    }

    private static int group(Matcher matcher, String name) {
        try {
            String value = matcher.group(name);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
