/*
 * Renders a .hap archive node's API type in the tree cell, right-aligned. It takes the node's bare
 * file name as the key into the HapInfo map given at construction. Nodes that are not
 * ArchiveTreeNode, that have no entry or file name, or that are not .hap files get no text.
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
 * Renderer that shows the apiType to a cell in the tree.
 *
 */
public class ApiTypeRenderer extends ColoredTreeCellRenderer {
    private static final long serialVersionUID = -1156984783850722366L;
    private Map<String, HapInfo> hapInfos;

    public ApiTypeRenderer(Map<String, HapInfo> hapInfos) {
        // Alignment is set once, so every cell this renderer paints inherits it.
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
        ArchiveEntry archiveEntry = ((ArchiveTreeNode) value).getArchiveData();
        if (archiveEntry == null || archiveEntry.getPath().getFileName() == null) {
            return;
        }
        String hapName = archiveEntry.getPath().getFileName().toString();
        if (!hapName.endsWith(ArtifactFileConst.DOT_HAP)) {
            return;
        }
        // A key missing from the map yields a new HapInfo instead of null, so a lookup miss
        // reaches the null check below rather than throwing. The key is the bare name, e.g.
        // "entry.hap", not the full path.
        HapInfo myHapInfo = hapInfos.getOrDefault(hapName, new HapInfo());
        String myApiType = myHapInfo.getApiType();
        if (myApiType == null){
            append("unKnown");
            return;
        }
        append(myApiType);
    }

    public Map<String, HapInfo> getHapInfos() {
        return hapInfos;
    }
}
