package com.huawei.hvigor.run;

import com.intellij.execution.filters.AbstractFileHyperlinkFilter;
import com.intellij.execution.filters.FileHyperlinkRawData;
import com.intellij.execution.filters.FileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternBasedFileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternHyperlinkFormat;
import com.intellij.execution.filters.PatternHyperlinkPart;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Console filter implementation, used to create hyperlinks that open files.
 *
 */
public class HvigorStackTraceFilter extends AbstractFileHyperlinkFilter implements DumbAware {
    /**
     * Shared by every filter instance; the finder holds only static patterns, so it has no
     * per-project state.
     */
    private static final FileHyperlinkRawDataFinder FINDER = new HvigorStacktraceFinder();


    public HvigorStackTraceFilter(@NotNull Project project, @Nullable String baseDir) {
        super(project, baseDir);
    }

    @Override
    @Nullable
    public VirtualFile findFile(@NotNull String path) {
        String filePath = StringUtil.trimStart(path, "file://");
        filePath = HvigorConsoleAdditionalFilter.convertWslPath(filePath);
        return super.findFile(filePath);
    }

    @Override
    protected boolean supportVfsRefresh() {
        // Asks the base filter to allow a virtual file system refresh when resolving paths, so
        // files the build has just written can still be linked.
        return true;
    }


    @NotNull
    @Override
    public List<FileHyperlinkRawData> parse(@NotNull String line) {
        return FINDER.find(line);
    }

    private static class HvigorStacktraceFinder implements FileHyperlinkRawDataFinder {
        private static final String BABEL_SYNTAX_ERROR = "SyntaxError:";
        /**
         * Each pattern accepts an optional leading ">>" before "at": the first matches "at
         * path:line[:col]", the second "at name (path:line[:col])", and the third a bare "at path"
         * that links the file with no position.
         */
        private static final PatternBasedFileHyperlinkRawDataFinder PATTERN_FINDER =
            new PatternBasedFileHyperlinkRawDataFinder(
                new PatternHyperlinkFormat(
                    Pattern.compile("^(?:\\s*>>)?\\s*at\\s+(.+?):(\\d+)(:\\d+)?\\s*$"),
                    false,
                    false,
                    PatternHyperlinkPart.PATH,
                    PatternHyperlinkPart.LINE,
                    PatternHyperlinkPart.COLUMN),
                new PatternHyperlinkFormat(Pattern.compile("^(?:\\s*>>)?\\s*at\\s+.*\\((.+?):(\\d+)(:\\d+)?\\)\\s*$"),
                    false,
                    false,
                    PatternHyperlinkPart.PATH,
                    PatternHyperlinkPart.LINE,
                    PatternHyperlinkPart.COLUMN),
                new PatternHyperlinkFormat(Pattern.compile("^(?:\\s*>>)?\\s*at\\s+(.+?)\\s*$"),
                    false,
                    false,
                    PatternHyperlinkPart.PATH));

        @NotNull
        @Override
        public List<FileHyperlinkRawData> find(@NotNull String line) {
            List<FileHyperlinkRawData> result = PATTERN_FINDER.find(line);

            // A Babel parse is only tried when no stack-trace pattern produced a link.
            if (!result.isEmpty()) {
                return result;
            }

            final FileHyperlinkRawData data = parseAsBabelError(line);
            // Gives an empty list when parseAsBabelError returns null, otherwise a one-element
            // list.
            return ContainerUtil.createMaybeSingletonList(data);
        }

        @Nullable
        private static FileHyperlinkRawData parseAsBabelError(@NotNull String line) {
            int syntaxErrorInd = line.indexOf(BABEL_SYNTAX_ERROR);
            if (syntaxErrorInd == -1) {
                return null;
            }

            // Verify that we had a proper start (at the start of the string, or a whitespace char before it).
            if ((syntaxErrorInd > 0) && !Character.isWhitespace(line.charAt(syntaxErrorInd - 1))) {
                return null;
            }

            // Whitespace after the marker is skipped, so the path begins at its first non-space
            // character.
            int pathStartInd = syntaxErrorInd + BABEL_SYNTAX_ERROR.length();
            while ((pathStartInd < line.length()) && Character.isWhitespace(line.charAt(pathStartInd))) {
                pathStartInd++;
            }

            // The search starts one past pathStartInd, so the path has at least one character; the
            // first ": " after it ends the path and starts the message.
            int pathEndInd = line.indexOf(": ", pathStartInd + 1);
            if (pathEndInd == -1) {
                return null;
            }

            // Trailing whitespace before the ": " is trimmed off the path.
            while ((pathEndInd > 0) && Character.isWhitespace(line.charAt(pathEndInd - 1))) {
                pathEndInd--;
            }

            // Try to find a line number after that - something like: [path]: [message] ([snippet]:1:2)
            int columnEndInd = line.lastIndexOf(')');
            if (columnEndInd == -1) {
                return null;
            }

            int columnStartInd = findNumberStartInd(line, columnEndInd);
            if (columnStartInd == -1) {
                return null;
            }

            int lineEndInd = columnStartInd - 1;
            if ((lineEndInd < 0) || (line.charAt(lineEndInd) != ':')) {
                return null;
            }

            int lineStartInd = findNumberStartInd(line, lineEndInd);
            if (lineStartInd == -1) {
                return null;
            }

            int lineNumber = parseNumber(line, lineStartInd, lineEndInd);
            int columnNumber = parseNumber(line, columnStartInd, columnEndInd);

            // Reported positions are one-based, so zero, negative or unparsable values (-1) are
            // rejected before converting.
            if ((lineNumber <= 0) || (columnNumber <= 0)) {
                return null;
            }

            return new FileHyperlinkRawData(
                line.substring(pathStartInd, pathEndInd),
                lineNumber - 1,
                columnNumber - 1,
                pathStartInd, // path link can start right after the "SyntaxError:" text
                columnEndInd + 1 // link ends right after the closing ')'
            );
        }

        /**
         * Returns the index of the first digit in the run of digits that ends just before
         * digitEndInd, or -1 when the character before digitEndInd is not a digit.
         */
        private static int findNumberStartInd(@NotNull String line, int digitEndInd) {
            int digitStartInd = digitEndInd - 1;
            if (digitStartInd < 0 || !Character.isDigit(line.charAt(digitStartInd))) {
                return -1;
            }

            while (digitStartInd > 0 && Character.isDigit(line.charAt(digitStartInd - 1))) {
                digitStartInd--;
            }

            return digitStartInd;
        }

        private static int parseNumber(@NotNull String line, int startInd, int endInd) {
            if (startInd < 0 || startInd >= endInd || endInd > line.length()) {
                return -1;
            }

            // Any text that StringUtil.parseInt cannot parse, such as a digit run too long for an
            // int, gives -1.
            return StringUtil.parseInt(line.substring(startInd, endInd), -1);
        }
    }
}
