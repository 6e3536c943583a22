/*
 * Stand-in for the host's BlockWithParent: a formatting block that knows the block it is in.
 */
package com.intellij.formatting.templateLanguages;

public interface BlockWithParent {
    BlockWithParent getParent();

    void setParent(BlockWithParent newParent);
}
