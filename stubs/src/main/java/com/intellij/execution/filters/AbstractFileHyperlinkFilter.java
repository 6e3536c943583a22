// Stand-in for the host's AbstractFileHyperlinkFilter: turns the file links that parse finds into links to files
// that exist (relative paths against the base folder).
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFileHyperlinkFilter implements Filter {
    private final Project project;
    private final String baseDir;

    protected AbstractFileHyperlinkFilter(Project project, String baseDir) {
        this.project = project;
        this.baseDir = baseDir;
    }

    public abstract List<FileHyperlinkRawData> parse(String line);

    protected boolean supportVfsRefresh() {
        return false;
    }

    public VirtualFile findFile(String filePath) {
        File file = new File(filePath);
        if (!file.isAbsolute() && baseDir != null) {
            file = new File(baseDir, filePath);
        }
        return StandardFileSystems.local().findFileByPath(file.getAbsolutePath().replace('\\', '/'));
    }

    @Override
    public Result applyFilter(String line, int entireLength) {
        int lineStart = entireLength - line.length();
        List<ResultItem> items = new ArrayList<>();
        for (FileHyperlinkRawData data : parse(line)) {
            VirtualFile file = findFile(data.getFilePath());
            if (file != null) {
                // Following a link here only prints the path and one-based line; the platform's
                // filter opens the file in an editor.
                items.add(new ResultItem(lineStart + data.getHyperlinkStartInd(), lineStart + data.getHyperlinkEndInd(),
                        linkProject -> System.out.println("open " + file.getPath() + ":" + (data.getDocumentLine() + 1))));
            }
        }
        return items.isEmpty() ? null : new Result(items);
    }

    public Project getProject() {
        return project;
    }
}
