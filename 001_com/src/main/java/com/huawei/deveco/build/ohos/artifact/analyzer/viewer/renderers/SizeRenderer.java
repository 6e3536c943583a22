/*
 * Draws one right-aligned size per tree row. A flag fixed at construction chooses whether that is
 * the download size or the raw size of the node's ArchiveEntry. The size is formatted with
 * StringUtil.formatFileSize. A row whose value is not an ArchiveNode, or whose node has no entry,
 * stays empty.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer.renderers;

import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveEntry;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ColoredTreeCellRenderer;

import javax.swing.JTree;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

/**
 * Renderer that shows the raw or the download size of an archive entry in a tree cell; a size not
 * computed yet shows nothing.
 */
public class SizeRenderer extends ColoredTreeCellRenderer {
    private static final long serialVersionUID = 5520489163466214830L;

    private final boolean myUseDownloadSize;

    public SizeRenderer(boolean useDownloadSize) {
        myUseDownloadSize = useDownloadSize;
        setTextAlign(SwingConstants.RIGHT);
    }

    @Override
    public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded,
                                      boolean leaf, int row, boolean hasFocus) {
        if (!(value instanceof ArchiveNode)) {
            return;
        }
        ArchiveEntry data = ((ArchiveNode) value).getArchiveData();
        if (data == null) {
            return;
        }
        long size = myUseDownloadSize ? data.getDownloadFileSize() : data.getRawFileSize();
        // A negative size counts as not computed. A size of zero is still shown.
        if (size >= 0) {
            append(StringUtil.formatFileSize(size));
        }
    }
}
