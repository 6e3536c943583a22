// Stand-in for the host's FileHyperlinkRawDataFinder: finds file links in a console line.
package com.intellij.execution.filters;

import java.util.List;

public interface FileHyperlinkRawDataFinder {
    List<FileHyperlinkRawData> find(String line);
}
