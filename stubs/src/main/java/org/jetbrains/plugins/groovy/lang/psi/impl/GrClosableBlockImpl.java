// Stand-in for the Groovy plug-in's closure: its statements are its child nodes.
package org.jetbrains.plugins.groovy.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.GrStatement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks.GrClosableBlock;

public class GrClosableBlockImpl extends GrExpressionImpl implements GrClosableBlock {
    public GrClosableBlockImpl(ASTNode node) {
        super(node);
    }

    @Override
    public GrStatement[] getStatements() {
        return statementsOf(this);
    }

    static GrStatement[] statementsOf(PsiElement owner) {
        GrStatement[] statements = PsiTreeUtil.getChildrenOfType(owner, GrStatement.class);
        return statements == null ? new GrStatement[0] : statements;
    }
}
