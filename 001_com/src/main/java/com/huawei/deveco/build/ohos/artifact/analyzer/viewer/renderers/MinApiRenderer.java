/*
 * Renders a .hap node's minimum API version, right-aligned, from the HapInfo map keyed by bare
 * file name. Unlike the sibling renderers, it keeps the value to show in a field. Non-.hap entries
 * set it to an empty string, and a null version from HapInfo becomes "unKnown".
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
 * Renderer that shows the minApi to a cell in the tree.
 *
 */
public class MinApiRenderer extends ColoredTreeCellRenderer {
    private static final long serialVersionUID = -9086425357761110678L;
    /**
     * Overwritten on every call that passes the node and path checks and read right after, so
     * between paints it holds whatever the last rendered cell produced.
     */
    private String myMinApi = "unKnown";
    private Map<String, HapInfo> hapInfos;

    public MinApiRenderer(Map<String, HapInfo> hapInfos) {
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
        if (data == null || data.getPath().getFileName() == null) {
            return;
        }
        String hapName = data.getPath().getFileName().toString();
        if (!hapName.endsWith(ArtifactFileConst.DOT_HAP)) {
            // Setting empty text instead of returning means non-.hap rows still reach append, with
            // "".
            myMinApi = "";
        } else {
            // A missing map key yields a new HapInfo, so lookup misses fall through to the null
            // check below instead of throwing.
            HapInfo myHapInfo = hapInfos.getOrDefault(hapName, new HapInfo());
            myMinApi = myHapInfo.getMinAPIVersion();
        }
        if (myMinApi == null) {
            myMinApi = "unKnown";
        }
        append(myMinApi);
    }

    public Map<String, HapInfo> getHapInfos() {
        return hapInfos;
    }
}
