package com.huawei.ace.language.formatting.block;

import com.intellij.lang.ASTNode;

/**
 * The type JS formatting block.
 */
public interface JsBlock {
    /**
     * Gets first tree node.
     * @return the first tree node
     */
    ASTNode getFirstTreeNode();
}
