package com.huawei.hvigor.run;

import com.intellij.execution.filters.AbstractFileHyperlinkFilter;
import com.intellij.execution.filters.FileHyperlinkRawData;
import com.intellij.execution.filters.FileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternBasedFileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternHyperlinkFormat;
import com.intellij.execution.filters.PatternHyperlinkPart;
import com.intellij.execution.wsl.WSLUtil;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HvigorConsoleAdditionalFilter extends AbstractFileHyperlinkFilter implements DumbAware {
    /**
     * The finder keeps no state, so one instance serves every filter.
     */
    private static final FileHyperlinkRawDataFinder FINDER = new HvigorAdditionalFinder();

    public HvigorConsoleAdditionalFilter(@NotNull Project project, @Nullable String basePath) {
        super(project, basePath);
    }

    @Override
    public @NotNull List<FileHyperlinkRawData> parse(@NotNull String line) {
        return FINDER.find(line);
    }

    @Override
    public @Nullable VirtualFile findFile(@NotNull String filePath) {
        filePath = StringUtil.trimStart(filePath, "file://");
        filePath = convertWslPath(filePath);
        return super.findFile(filePath);
    }

    /**
     * On Windows a path under the /mnt/ mount root is tried first, and one under /c/Users/ is
     * tried against the root "/" next; if neither converts, the input comes back unchanged, so the
     * result is never null.
     */
    public static @NotNull String convertWslPath(@NotNull String wslPath) {
        if (!SystemInfo.isWindows) {
            return wslPath;
        }
        String winPath = WSLUtil.getWindowsPath(wslPath, "/mnt/");
        if (winPath == null) {
            if (wslPath.startsWith("/c/Users/")) {
                winPath = WSLUtil.getWindowsPath(wslPath, "/");
            }
        }
        return ObjectUtils.notNull(winPath, wslPath);
    }

    private static class HvigorAdditionalFinder implements FileHyperlinkRawDataFinder {
        private static final FileHyperlinkRawDataFinder PATTERN_FINDER =
                new PatternBasedFileHyperlinkRawDataFinder(new PatternHyperlinkFormat[]{
                        new PatternHyperlinkFormat(Pattern.compile("^(?:>> )?\\s*([/\\w].*?):(\\d+)(:\\d+)?(?:\\s|: |$)"), false, false,
                                new PatternHyperlinkPart[]{PatternHyperlinkPart.PATH, PatternHyperlinkPart.LINE, PatternHyperlinkPart.COLUMN})
                });

        @Override
        public @NotNull List<FileHyperlinkRawData> find(@NotNull String line) {
            // An explicit link takes precedence, and at most one link is returned for it.
            FileHyperlinkRawData explicitLink = parseFirefoxLikeLink(line);
            if (explicitLink != null) {
                return Collections.singletonList(explicitLink);
            }
            return PATTERN_FINDER.find(line);
        }
    }

    @Nullable
    private static FileHyperlinkRawData parseFirefoxLikeLink(@NotNull String line) {
        // Every "@(" is tried from left to right, and the first one that parses wins; any later
        // links on the line are ignored.
        for (int idx = line.indexOf("@("); idx >= 0; idx = line.indexOf("@(", idx + 2)) {
            FileHyperlinkRawData result = parseFirefoxLikeLinkAt(line, idx + 2);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Nullable
    private static FileHyperlinkRawData parseFirefoxLikeLinkAt(@NotNull String line, int pathStart) {
        int length = line.length();
        int colonPos = line.indexOf(':', pathStart);
        // The path must be longer than three characters: "@(a.ts:3)" passes with four, while
        // "@(a.t:3)" is rejected.
        if (colonPos <= 0 || colonPos - pathStart <= 3) {
            return null;
        }

        int idx = colonPos + 1;
        while (idx < length && Character.isDigit(line.charAt(idx))) {
            idx++;
        }

        // At least one digit must follow the colon.
        if (colonPos + 1 == idx) {
            return null;
        }

        // Despite its name, this holds the zero-based column taken from the second number, or -1
        // when there is none.
        int lineNumber = -1;
        int postX = idx;
        if (postX < length && line.charAt(postX) == ':') {
            int colNumberStart = postX + 1;
            postX = colNumberStart;
            while (postX < length && Character.isDigit(line.charAt(postX))) {
                postX++;
            }
            if (colNumberStart == postX) {
                return null;
            }

            lineNumber = StringUtil.parseInt(line.substring(colNumberStart, postX), -1) - 1;
        }

        // The numbers must be followed directly by ")", otherwise this occurrence is rejected and
        // the scan moves on.
        if (postX < length && line.charAt(postX) == ')') {
            int lineNumberFinal = StringUtil.parseInt(line.substring(colonPos + 1, idx), -1) - 1;

            // The link range runs from the first path character up to the position of the closing
            // ")".
            return new FileHyperlinkRawData(line.substring(pathStart, colonPos), lineNumberFinal, lineNumber, pathStart, postX);
        } else {
            return null;
        }
    }
}
