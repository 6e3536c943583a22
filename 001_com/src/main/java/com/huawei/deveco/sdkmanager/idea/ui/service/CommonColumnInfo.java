package com.huawei.deveco.sdkmanager.idea.ui.service;

import com.intellij.util.ui.ColumnInfo;

import org.jetbrains.annotations.Nullable;

/**
 * Basic column information
 *
 */
public class CommonColumnInfo extends ColumnInfo<ComponentTreeNode, String> {
    public CommonColumnInfo(String name) {
        super(name);
    }

    /**
     * get version of node
     *
     * @param node component info
     * @return version of node
     */
    @Nullable
    @Override
    public String valueOf(ComponentTreeNode node) {
        // Group root nodes are created with an empty version, so their cell is blank.
        return node.getVersion();
    }
}
