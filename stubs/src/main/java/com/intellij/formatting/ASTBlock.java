/*
 * Stand-in for the host's AST-backed block (absent from intellij-core).
 */
package com.intellij.formatting;

import com.intellij.lang.ASTNode;

public interface ASTBlock extends Block {
    ASTNode getNode();
}
