package com.huawei.deveco.build.ohos.filter;

import com.huawei.hvigor.run.HvigorConsoleAdditionalFilter;
import com.intellij.execution.filters.AbstractFileHyperlinkFilter;
import com.intellij.execution.filters.FileHyperlinkRawData;
import com.intellij.execution.filters.FileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternBasedFileHyperlinkRawDataFinder;
import com.intellij.execution.filters.PatternHyperlinkFormat;
import com.intellij.execution.filters.PatternHyperlinkPart;
import com.intellij.openapi.diagnostic.Logger;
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
 * <p> EtsErrorOutputFilter </p>
 * <li> Process the error message output of the compiler </li>
 */
public class EtsErrorOutputFilter extends AbstractFileHyperlinkFilter implements DumbAware {
    private static final Logger LOGGER = Logger.getInstance(EtsErrorOutputFilter.class);
    /**
     * Built once, since its patterns are compiled in a static block and are reused for each line.
     */
    final private static FileHyperlinkRawDataFinder FINDER = new OhosFileFinder();

    /**
     * The base directory is passed to the base filter to resolve paths that are not absolute.
     */
    public EtsErrorOutputFilter(@NotNull Project project, @Nullable String baseDir) {
        super(project, baseDir);
    }

    @NotNull
    @Override
    public List<FileHyperlinkRawData> parse(@NotNull String line) {
        return FINDER.find(line);
    }

    @Nullable
    @Override
    public VirtualFile findFile(@NotNull String filePath) {
        String filePathFinal = StringUtil.trimStart(filePath, "file://");
        String finalPath = HvigorConsoleAdditionalFilter.convertWslPath(filePathFinal);
        return super.findFile(finalPath);
    }

    @Override
    protected boolean supportVfsRefresh() {
        // Returning true lets the base filter refresh the VFS when looking up files, so a file
        // just written by the build can still be found.
        return true;
    }

    // Finds file paths with optional line and column in "file:" and "location:" output lines
    private static class OhosFileFinder implements FileHyperlinkRawDataFinder {
        private static final PatternBasedFileHyperlinkRawDataFinder PATTERN_FINDER;

        static {
            PatternHyperlinkFormat[] formats = new PatternHyperlinkFormat[]{
                    new PatternHyperlinkFormat(
                            // format: (SomeInfo ) (file: anyPath:startLineNumber:startColumn)
                            Pattern.compile("^(?:\\s*>>)?.*[fF]ile:\\s*(.+?):(\\d+)(:\\d+)?\\s*$"),
                            false,
                            false,
                            PatternHyperlinkPart.PATH,
                            PatternHyperlinkPart.LINE,
                            PatternHyperlinkPart.COLUMN
                    ),
                    new PatternHyperlinkFormat(
                            Pattern.compile("^(?:\\s*>>)?.*[fF]ile:\\s*(.+?)\\s*$"),
                            false,
                            false,
                            PatternHyperlinkPart.PATH
                    ),
                    new PatternHyperlinkFormat(
                            Pattern.compile("^(?:\\s*>>)?.*location:\\s*.*['\"](.+?)(:\\d+)?(:\\d+)?['\"]\\s*"),
                            false,
                            false,
                            PatternHyperlinkPart.PATH,
                            PatternHyperlinkPart.LINE,
                            PatternHyperlinkPart.COLUMN
                    ),
                    new PatternHyperlinkFormat(
                            Pattern.compile("^(?:\\s*>>)?.*location:\\s*.*['\"](.+?)['\"]\\s*"),
                            false,
                            false,
                            PatternHyperlinkPart.PATH
                    )

            };
            PATTERN_FINDER = new PatternBasedFileHyperlinkRawDataFinder(formats);
        }

        @NotNull
        @Override
        public List<FileHyperlinkRawData> find(@NotNull String line) {
            // Only the first nonempty result from the pattern finder is passed through.
            final List<FileHyperlinkRawData> result = PATTERN_FINDER.find(line);
            if (!result.isEmpty()) {
                return result;
            }
            // With a null argument createMaybeSingletonList yields an empty list, so a line with
            // no match produces no links.
            return ContainerUtil.createMaybeSingletonList(null);
        }
    }
}
