/*
 * Renders a .hap node's target API version, right-aligned, looking up HapInfo by the entry's bare
 * file name in the map given at construction. Non-ArchiveTreeNode values, entries without data or
 * a file name, and non-.hap files are left blank. A null version shows as "unKnown".
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer.renderers;

import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveEntry;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.HapInfo;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveTreeNode;
import com.huawei.deveco.build.ohos.artifact.filesystem.ArtifactFileConst;
import com.intellij.ui.ColoredTreeCellRenderer;

import java.util.Map;

import javax.swing.JTree;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

/**
 * Renderer that shows the TargetApi to a cell in the tree.
 *
 */
public class TargetApiRenderer extends ColoredTreeCellRenderer {
    private static final long serialVersionUID = -6468427264498955375L;
    private Map<String, HapInfo> hapInfos;

    public TargetApiRenderer(Map<String, HapInfo> hapInfos) {
        setTextAlign(SwingConstants.RIGHT);
        this.hapInfos = hapInfos;
    }

    @Override
    public void customizeCellRenderer(@NotNull JTree tree, Object value,
                                      boolean selected, boolean expanded,
                                      boolean leaf, int row, boolean hasFocus) {
        if (!(value instanceof ArchiveTreeNode)) {
            return;
        }
        ArchiveEntry data = ((ArchiveTreeNode) value).getArchiveData();
        // Path.getFileName returns null for a path with no name elements, such as a root, so that
        // case is filtered out before toString.
        if (data == null || data.getPath().getFileName() == null) {
            return;
        }
        String hapName = data.getPath().getFileName().toString();
        if (!hapName.endsWith(ArtifactFileConst.DOT_HAP)) {
            return;
        }
        // A missing key gives a new HapInfo rather than null, which keeps the getter call below
        // from failing on lookup misses.
        HapInfo myHapInfo = hapInfos.getOrDefault(hapName, new HapInfo());
        String myTargetApi = myHapInfo.getTargetAPIVersion();
        if (myTargetApi == null){
            append("unKnown");
            return;
        }
        append(myTargetApi);
    }
}
