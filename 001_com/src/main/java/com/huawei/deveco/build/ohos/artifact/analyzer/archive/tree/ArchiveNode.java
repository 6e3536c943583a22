package com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree;

import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveEntry;

import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * archive node
 *
 */
public interface ArchiveNode extends TreeNode {

    /**
     * get children
     *
     * @return children
     */
    List<ArchiveNode> getChildren();

    /**
     * get parent
     *
     * @return parent
     */
    ArchiveNode getParent();

    /**
     * get node data
     *
     * @return data
     */
    ArchiveEntry getArchiveData();
}
